package fr.pelsator.nds.RawDataModels;

/**
 * One raw data of a MultipleRawDataModel.
 */
public class BasicRawDataModel {
}
