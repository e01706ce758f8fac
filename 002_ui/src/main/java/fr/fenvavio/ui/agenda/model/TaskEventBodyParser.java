/*
 * Parses a semicolon-separated key=value event body into a map; main prints the pairs parsed from
 * a sample body.
 */
package fr.fenvavio.ui.agenda.model;

import java.util.HashMap;

public class TaskEventBodyParser {

	/* parses a body of "key=value" pairs separated by ';' */
	public static HashMap<String, String> parseEventBody(String body) {
		HashMap<String, String> bodyContent = new HashMap<>();
		
		String[] attributes = body.split(";");
		for (String attribute: attributes) {
			// Entries without exactly one '=' are dropped, so "a=b=c" or a bare "key=" never reach
			// the map, and a repeated key keeps its last value.
			String[] keyValue = attribute.split("=");
			if (keyValue.length == 2) {
				bodyContent.put(keyValue[0], keyValue[1]);
			}
		}
			
		return bodyContent;
		
	}
	
	public static void main(String[] args) {
		HashMap<String, String> bodyContent = parseEventBody("validation_status=false;switch_auto=false;validation_date=2013/07/24 00:00:00;route_src_mnemonic=SRC 1;route_dst_mnemonic=MONTREAL;");
		for (String key: bodyContent.keySet()) {
			System.out.println(key + " -> " + bodyContent.get(key));
		}
		
		
		
	}
}
