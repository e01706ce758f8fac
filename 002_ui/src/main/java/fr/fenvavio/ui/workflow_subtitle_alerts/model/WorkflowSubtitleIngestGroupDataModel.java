package fr.fenvavio.ui.workflow_subtitle_alerts.model;

import fr.fenvavio.common.Tools;

import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/** data model for alert group
 */
public class WorkflowSubtitleIngestGroupDataModel implements Comparable<WorkflowSubtitleIngestGroupDataModel>
{
	private String groupId;
	/* if elements of the group are the same, then their group label should be the same too.. use as panel displayed title then. */
	private String groupTitle;
	private Date limitDate;
	
	private Set<AlertBean> ingestAlertSet;
	
	public WorkflowSubtitleIngestGroupDataModel(String groupId, String groupTitle, Date limitDate) {
		super();
		this.groupId = groupId;
		this.groupTitle = groupTitle;
		this.limitDate = limitDate;
		
		/* order language description list for display by language weight order */
		Comparator<AlertBean> comparator = new Comparator<AlertBean>() {
			@Override
			public int compare(AlertBean o1, AlertBean o2) {
				
				int order = (Tools.getLanguageWeight(o1.getShortName()) < Tools.getLanguageWeight(o2.getShortName())) ? 1 :
					(Tools.getLanguageWeight(o1.getShortName()) > Tools.getLanguageWeight(o2.getShortName())) ? -1 : 0;
				
				return order;
			}
		};
		this.ingestAlertSet = new TreeSet<>(comparator);
	}
	
	public String getGroupId() {
		return groupId;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public Date getLimitDate() {
		return limitDate;
	}

	public void addIngest(WorkflowSubtitleIngestDataModel ingest) {
		AlertBean alertBean = new AlertBean();
		alertBean.setShortName(ingest.getElementLabel());
		alertBean.setComment(ingest.getElementComment());
		
		this.ingestAlertSet.add(alertBean);
	}
	
	public Set<AlertBean> getIngestSet() {
		return ingestAlertSet;
	}
	
	/** get the short names of the alerts, separated by " / " */
	public String getIngestListDescription() {
		StringBuilder sb = new StringBuilder();
		
		for(Iterator<AlertBean> iterator = this.ingestAlertSet.iterator(); iterator.hasNext();) {
			AlertBean alertBean = iterator.next();
			sb.append(alertBean.getShortName());
			if (iterator.hasNext()) {
				sb.append(" / ");
			}
		}
		
		return sb.toString();
	}

	@Override
	public int compareTo(WorkflowSubtitleIngestGroupDataModel o) {
		/* order by limit date, not by group id lexicographic order */
		if (this.getLimitDate().after(o.getLimitDate())) {
			return 1;
		} else if (this.getLimitDate().before(o.getLimitDate())) {
			return -1;
		} else {
			return 0;
		}
	}
}
