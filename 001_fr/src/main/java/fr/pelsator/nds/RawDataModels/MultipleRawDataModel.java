/*
 * Holds an array of BasicRawDataModel entries behind a plain getter and setter.
 */
package fr.pelsator.nds.RawDataModels;

public class MultipleRawDataModel
{
	/**
	 * Null until setBasics runs; the array is stored and returned without copying.
	 */
	private BasicRawDataModel[] basics;

	public BasicRawDataModel[] getBasics() {
		return basics;
	}

	public void setBasics(BasicRawDataModel[] basics) {
		this.basics = basics;
	}

}
