package com.sm.CrazyNumbers;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 
 * This class manages the storing of user preferences into database or recordstore.
 * 
 */
public final class RecordStorage {

	private static String storeName = "loveSMS_11";
	private static RecordStore store;

	/**
	 * primarily used for getting user selected app settings, flags
	 * 
	 * @param _key key for the value
	 * @return associated value of the key, blank if not found or null if an error occurred
	 */
	public static String getRecordValue(String _key) {
		String value = "";
		try {
			// Records are stored as "#key#value", so key "sound" with value "on" becomes
			// "#sound#on" and the value is the text after the marker.
			store = RecordStore.openRecordStore(RecordStorage.storeName, true);
			// Every record is scanned. When several records hold the marker, the last one read
			// wins.
			for (int i = 1; i <= store.getNumRecords(); i++) {
				String keyToSearch = "#" + _key + "#";
				byte[] data = store.getRecord(i);
				String str = new String(data);
				if (str.indexOf(keyToSearch) >= 0) {
					value = str.substring(str.indexOf(keyToSearch)
							+ keyToSearch.length());
				}
			}
			store.closeRecordStore();
			return value;
		} catch (RecordStoreException e) {
		}
		// Null is returned only on a RecordStoreException. A missing key gives the blank string.
		return null;
	}

	/**
	 * sets the value specified with the given key into database
	 * 
	 * @param _key key for the given value
	 * @param _value to be set onto the key
	 * @return error status if error occurred else blank
	 */
	public static String setRecordValue(String _key, String _value) {

		String temp = "";
		try {
			store = RecordStore.openRecordStore(RecordStorage.storeName, true);
			for (int i = 1; i <= store.getNumRecords(); i++) {
				String keyToSearch = "#" + _key + "#";
				byte[] data = store.getRecord(i);
				String str = new String(data);
				if (str.indexOf(keyToSearch) >= 0) {
					//value already exist so overwrite it
					temp = "#" + _key + "#";
					temp += _value;
					// Every record that holds the marker is rewritten, not just the first.
					store.setRecord(i, temp.getBytes(), 0, temp.getBytes().length);
				}
			}
			// The store is closed before insertRecord opens it again.
			store.closeRecordStore();

			// temp still holds the initial literal only when no record matched, because any match
			// sets it to at least "#key#".
			if (temp == "")
			{
				// if program has reached here, key doesn't exist
				RecordStorage.insertRecord(_key, _value);
			}

			return "";
		} catch (RecordStoreException e) {
			return e.getMessage();
		}
	}

	/**
	 * adds a key-value pair into database
	 * 
	 * @param _key key to be inserted
	 * @param _value value to be inserted
	 * @return error message if an exception happens
	 */
	private static String insertRecord(String _key, String _value) {
		try {
			store = RecordStore.openRecordStore(RecordStorage.storeName, true);
			String value = "#" + _key + "#";
			value += _value;
			store.addRecord(value.getBytes(), 0, value.getBytes().length);
			store.closeRecordStore();
			return "";
		} catch (RecordStoreException e) {
			return e.getMessage();
		}
	}
}
