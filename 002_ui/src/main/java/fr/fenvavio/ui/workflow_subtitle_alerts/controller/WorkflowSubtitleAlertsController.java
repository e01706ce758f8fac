/*
 * Keeps the alert panel in step with incoming ingest data and with a shared clock. updateModelData
 * keeps only ingests inside the configured time window, groups them by group and limit date, and
 * replaces the held set. update is called by the GlobalTimeLabelUpdater singleton this instance
 * observes, and it drops groups whose limit date has passed. Both paths end in
 * updateDisplayledData, which hands the ordered set and the sort mode to the view. configModel
 * must be set, as the constructor does, before either path runs, because both read it.
 */
package fr.fenvavio.ui.workflow_subtitle_alerts.controller;

import fr.fenvavio.ui.workflow_subtitle_alerts.model.WorkflowSubtitleAlertsConfigModel;
import fr.fenvavio.ui.workflow_subtitle_alerts.model.WorkflowSubtitleIngestDataModel;
import fr.fenvavio.ui.workflow_subtitle_alerts.model.WorkflowSubtitleIngestGroupDataModel;
import fr.fenvavio.ui.workflow_subtitle_alerts.view.GlobalTimeLabelUpdater;
import fr.fenvavio.ui.workflow_subtitle_alerts.view.WorkflowSubtitleAlertsContainerPanel;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;

public class WorkflowSubtitleAlertsController implements Observer {
    private WorkflowSubtitleAlertsContainerPanel view;
    private WorkflowSubtitleAlertsConfigModel configModel;
    /**
     * The TreeSet orders groups by the group model's own ordering and keeps only one of any groups
     * it deems equal; the view receives them in that order.
     */
    private Set<WorkflowSubtitleIngestGroupDataModel> ingestGroupModelDataSet;

    public WorkflowSubtitleAlertsController(WorkflowSubtitleAlertsConfigModel configModel) {
        this.view = new WorkflowSubtitleAlertsContainerPanel(configModel);
        this.ingestGroupModelDataSet = new TreeSet<WorkflowSubtitleIngestGroupDataModel>();

        // Registers for clock ticks; each notification calls update below, on the thread that
        // notifies.
        GlobalTimeLabelUpdater.getInstance().addObserver(this);

        updateConfigModel(configModel);
    }


    public void updateConfigModel(WorkflowSubtitleAlertsConfigModel configModel) {
        // The view is refreshed before the field changes. The time-window filter reads the field,
        // so a new window only affects data from the next updateModelData call; groups already
        // held are not re-filtered.
        view.update(configModel);
        this.configModel = configModel;
    }

    // remise à jour des données, regroupées par groupe et date limite
    public void updateModelData(List<WorkflowSubtitleIngestDataModel> ingestModelDataList) {
        Map<String, WorkflowSubtitleIngestGroupDataModel> ingestGroupModelDataMap = new HashMap<String, WorkflowSubtitleIngestGroupDataModel>();
        Date dateNow = new Date();

        for (WorkflowSubtitleIngestDataModel ingestModelData : ingestModelDataList) {
            if (ingestModelIsInTimeWindow(ingestModelData.getLimitDate().getTime(), dateNow.getTime())) {
                // For example, group "A", label "Sub" and limit 1000 ms give the key "ASub1000".
                // Ingests that share group, label and exact limit millisecond land in one group
                // model.
                String key = ingestModelData.getGroupId() + ingestModelData.getGroupLabel() + ingestModelData.getLimitDate().getTime();

                if (!ingestGroupModelDataMap.containsKey(key)) {
                    ingestGroupModelDataMap.put(key,
                            new WorkflowSubtitleIngestGroupDataModel(
                                    ingestModelData.getGroupId(),
                                    ingestModelData.getGroupLabel(),
                                    ingestModelData.getLimitDate()));
                }

                ingestGroupModelDataMap.get(key).addIngest(ingestModelData);
            }
        }

        // The set is rebuilt from this list alone; groups from earlier calls are not merged in.
        ingestGroupModelDataSet.clear();
        ingestGroupModelDataSet.addAll(ingestGroupModelDataMap.values());

        updateDisplayledData();
    }

    public WorkflowSubtitleAlertsContainerPanel getView() {
        return view;
    }

    public WorkflowSubtitleAlertsConfigModel getConfigModel() {
        return configModel;
    }

    public void updateDisplayledData() {
        view.updateData(ingestGroupModelDataSet, configModel.getEventSortingMode());
    }

    @Override
    public void update(Observable o, Object arg) {
        Iterator<WorkflowSubtitleIngestGroupDataModel> iterator = ingestGroupModelDataSet.iterator();
        Set<WorkflowSubtitleIngestGroupDataModel> newIngestGroupModelDataSet = new TreeSet<WorkflowSubtitleIngestGroupDataModel>();
        Date dateNow = new Date();

        while (iterator.hasNext()) {
            WorkflowSubtitleIngestGroupDataModel ingestGroup = iterator.next();

            // A group whose limit equals now is kept; only groups strictly past their limit are
            // dropped. The time window is not re-applied here.
            if (!ingestGroup.getLimitDate().before(dateNow)) {
                newIngestGroupModelDataSet.add(ingestGroup);
            }
        }

        ingestGroupModelDataSet.clear();
        ingestGroupModelDataSet.addAll(newIngestGroupModelDataSet);

        updateDisplayledData();
    }

    public boolean ingestModelIsInTimeWindow(long limitTimestamp, long currentTimestamp) {
        // Any unit code other than 10 to 13 keeps this one-minute default.
        long timeMultiplier = 60 * 1000;

        // unité : 10 minutes, 11 heures, 12 jours, 13 semaines
        switch (configModel.getTimeWindowUnit()) {
            case 10:
                timeMultiplier = 60 * 1000;
                break;
            case 11:
                timeMultiplier = 60 * 60 * 1000;
                break;
            case 12:
                timeMultiplier = 60 * 60 * 24 * 1000;
                break;
            case 13:
                timeMultiplier = 60 * 60 * 24 * 7 * 1000;
                break;
        }

        // inf is subtracted and sup is added, in whole units, and the int values widen to long
        // through the multiplier. With inf 2, sup 1 and unit 11 (hours), the window runs from
        // now-2h to now+1h. With the parser defaults (inf -1, sup 1), both bounds are now+1h.
        long timestampMin = currentTimestamp - configModel.getTimeWindowInf() * timeMultiplier;
        long timestampMax = currentTimestamp + configModel.getTimeWindowSup() * timeMultiplier;

        // Both bounds are inclusive.
        return limitTimestamp >= timestampMin && limitTimestamp <= timestampMax;
    }
}
