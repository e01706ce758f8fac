/*
 * Turns an XML string into one RichObjectServiceGroupModel by streaming through it once with StAX.
 * Boolean flags record which of the nested serviceGroup, service, element and property tags is
 * open. Each start tag resets the collection for its level, and the matching end tag hands the
 * finished value up to its parent: property id and value go into the element's map, the element
 * into the service's list, the service into the group's map by id, and the group's id, type and
 * map into the returned model. A null or empty string skips parsing and yields a model whose
 * fields are all null.
 */
package fr.fenvavio.ui.models.richobject;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Parsing the XML string containing a set of serviceGroup abstract services
 */
public class RichObjectDataParser
{
	private static final Logger _log = LoggerFactory.getLogger(RichObjectDataParser.class);
	
	/**
	 * For example, <serviceGroup id="g" type="t"><service id="s"><element><property id="a"
	 * value="1"/></element></service></serviceGroup> gives id g, type t and a map from s to a
	 * service holding one element whose map is {a=1}. A self-closing property still reports both a
	 * start and an end event, so it is stored. Tags with other names, or tags outside this
	 * nesting, are passed over.
	 */
	public RichObjectServiceGroupModel parse(String xml) throws XMLStreamException
	{
        RichObjectServiceGroupModel data = new RichObjectServiceGroupModel();        
        if(xml != null && !xml.isEmpty())
        {
            
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // Never resolve external entities from the received XML
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            XMLStreamReader reader = factory.createXMLStreamReader(new BufferedReader(new StringReader(xml)));
            
            // Building intermediate objects in a 'hierarchical way'
            boolean inServiceGroup = false;
            boolean inService = false;
            boolean inElement = false;
            boolean inProperty = false;
            
            // Values read from a start tag are held here until the matching end tag builds the
            // model for that level.
            String serviceGroupId = null;
            String serviceGroupType = null;
            Map<String, RichObjectServiceModel> serviceMap = null;
            String serviceId = null;
            List<RichObjectElementModel> elements = null;
            Map<String, String> propertyMap = null;
            String propertyId = null;
            String propertyValue = null;
            
            while (reader.hasNext())
            {
                reader.next();
                
                // SG parsing
                if(reader.getEventType() == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equals("serviceGroup"))
                {
                    inServiceGroup = true;
                    serviceGroupId = reader.getAttributeValue(null, "id");
                    serviceGroupType = reader.getAttributeValue(null, "type");
                    // Each group starts with a new map. If the input holds several groups, each
                    // closing tag overwrites the model's fields, so the last group to close is the
                    // one returned.
                    serviceMap = new HashMap<String, RichObjectServiceModel>();
                }
                
                if(reader.getEventType() == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals("serviceGroup"))
                {
                    inServiceGroup = false;
                    
                    data.setId(serviceGroupId);
                    data.setType(serviceGroupType);
                    data.setServiceMap(serviceMap);
                }
                
                // service parsing
                if(inServiceGroup && reader.getEventType() == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equals("service"))
                {
                    inService = true;
                    serviceId = reader.getAttributeValue(null, "id");
                    // Each service gets its own list, so no two services share elements.
                    elements = new ArrayList<RichObjectElementModel>();
                }
                
                if(inServiceGroup && inService && reader.getEventType() == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals("service"))
                {
                    inService = false;
                    RichObjectServiceModel service = new RichObjectServiceModel(serviceId, elements);
                    // A service that repeats an earlier id replaces it in the map.
                    serviceMap.put(serviceId, service);
                }
                
                // element parsing
                if(inServiceGroup && inService && reader.getEventType() == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equals("element"))
                {
                    inElement = true;
                    propertyMap = new HashMap<String, String>();
                }
                
                if(inServiceGroup && inService && inElement && reader.getEventType() == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals("element"))
                {
                    inElement = false;
                    RichObjectElementModel element = new RichObjectElementModel(propertyMap);
                    elements.add(element);
                }
                
                // property parsing
                if(inServiceGroup && inService && inElement && reader.getEventType() == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equals("property"))
                {
                    inProperty = true;
                    propertyId = reader.getAttributeValue(null, "id");
                    // A missing attribute reads as null and is stored that way under its id. If a
                    // property id repeats within one element, the later value is kept.
                    propertyValue = reader.getAttributeValue(null, "value");
                }
                
                if(inServiceGroup && inService && inElement && inProperty && reader.getEventType() == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals("property"))
                {
                    inProperty = false;
                    propertyMap.put(propertyId, propertyValue);
                }
            }
            
            reader.close();
        }
        else
        {
            // The model returned on this path has null id, type and service map.
            _log.info("No xml returned after request");
        }
        
        // If the input never closes a serviceGroup, the model also comes back with null fields.
        return data;
	}
}
