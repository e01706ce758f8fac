package fr.fenvavio.ui.models.richobject;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents a service element defined in a serviceGroup for a given CI<br>
 * This service is associated with an id and a list of elements defining the given service
 */
public class RichObjectServiceModel implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String id;
    private List<RichObjectElementModel> elementList;
    
    public RichObjectServiceModel()
    {
        super();
    }
    
    public RichObjectServiceModel(String id, List<RichObjectElementModel> elementList)
    {
        super();
        this.id = id;
        this.elementList = elementList;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public List<RichObjectElementModel> getElementList()
    {
        return elementList;
    }

    public void setElementList(List<RichObjectElementModel> elementList)
    {
        this.elementList = elementList;
    }
    
    //Override methods
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("service: id=").append(id).append("\n");
        for(RichObjectElementModel element : elementList)
        {
            sb.append("\t\t").append(element).append("\n");
        }
        return sb.toString();
    }
}
