/*
 * Gates changes to a dictionary: setters call writeCheck, which throws
 * UnsupportedOperationException while the guard is read-only, and protectList wraps lists as
 * unmodifiable in that mode. setReadOnly runs writeCheck first, so a read-only guard can never be
 * switched back to writable.
 */
package ru.dorroria.dict;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

class DictionaryGuard implements Serializable 
{
	protected DictionaryGuard(boolean readonly){ readOnlyMode=readonly; }
	
	private boolean isReadOnly(){ return readOnlyMode; }
	
	void setReadOnly(boolean readOnlyMode) {
		writeCheck();
		this.readOnlyMode = readOnlyMode;
	}
	
	void writeCheck(){ if(isReadOnly()) throw new UnsupportedOperationException("Dictionary is open in read-only mode"); }
	
	List protectList(List<?> list){
		if(isReadOnly()) return Collections.unmodifiableList(list);
		return list;
	}
	
	/**
	 * Lazily creates one shared guard whose overrides do nothing: writes always pass, setReadOnly
	 * is ignored and lists come back unwrapped.
	 */
	static DictionaryGuard getBlindGuard(){
		if(nullObject==null) 
			nullObject=new DictionaryGuard(false) {
								@Override
								void setReadOnly(boolean readOnlyMode) {}			
								@Override
								void writeCheck() {}
								@Override
								List protectList(List<?> list) {
									return list;
								}			
							};
		return nullObject;
	}
	
	private boolean readOnlyMode;
	private static DictionaryGuard nullObject;
}
