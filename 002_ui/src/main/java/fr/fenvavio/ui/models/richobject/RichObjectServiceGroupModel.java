/*
 * Serializable holder for one serviceGroup: its id, its type and a map from service id to service.
 * It is filled either through the three-argument constructor or through the setters, which is how
 * the parser fills it when a serviceGroup tag closes.
 */
package fr.fenvavio.ui.models.richobject;

import java.io.Serializable;
import java.util.Map;

/**
 * This class handles a serviceGroup defined for a CI.<br>
 * A serviceGroup has an id, a type and a map of its services, keyed by service id.
 */
public class RichObjectServiceGroupModel implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String id;
    private String type;
    
    /**
     * Keyed by service id; stays null until the constructor or setter supplies it.
     */
    private Map<String, RichObjectServiceModel> serviceMap;
    
    public RichObjectServiceGroupModel()
    {
        super();
    }
    
    public RichObjectServiceGroupModel(String id, String type, Map<String, RichObjectServiceModel> serviceMap)
    {
        super();
        this.id = id;
        this.type = type;
        this.serviceMap = serviceMap;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
    
    public Map<String, RichObjectServiceModel> getServiceMap()
    {
        return serviceMap;
    }

    public void setServiceMap(Map<String, RichObjectServiceModel> serviceMap)
    {
        // The map is kept as the same reference, so later changes to it show through this model.
        this.serviceMap = serviceMap;
    }

    //Override methods
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("serviceGroup: id=").append(id).append(" - type=").append(type).append("\n");
        // Writes one tab-indented line per service, using the service's own toString, in the map's
        // iteration order. This needs serviceMap to have been set.
        for(String serviceKey : serviceMap.keySet())
        {
            sb.append("\t").append(serviceMap.get(serviceKey)).append("\n");
        }
        
        return sb.toString();
    }
}
