package com.sm.CrazyNumbers;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*Holds the saved game's bytes until commit writes them as the one record of "GameState"*/
public final class SaveStore
{
	private byte[] data;

	public final void setData(byte[] data)
	{
		this.data = data;
	}

	/**
	 * The old store is deleted first, so the record that GameScreen.loadGame reads is this one.
	 */
	public final void commit()
	{
		if (this.data == null) {
			return;
		}
		try {
			try {
				RecordStore.deleteRecordStore("GameState");
			} catch (RecordStoreException absent) {
			}
			RecordStore store = RecordStore.openRecordStore("GameState", true);
			store.addRecord(this.data, 0, this.data.length);
			store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}
}
