package com.lanvebex.catweb.query_impl.accessmodel;

import com.lanvebex.FeatureModeler.CATSystemModule.CATObjectList;
import com.lanvebex.FeatureModeler.CATSystemModule.CATStringList;
import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.commonQuery.protocol.CATPDMResultSetIF;

import java.util.Hashtable;
import java.util.Vector;

/**
 * CATPDMResultSet is a object which contain the result of simple query.
 */
public class CATPDMResultSet implements CATPDMResultSetIF
{
    PAMaskIF _mask = null;			//meta data of CATPDMResultSet
	/**
	 * The cursor counts rows from 1. Zero means before the first row, so next() must run before
	 * getObject().
	 */
	int currentline = 0;				//Current line cursor
	Vector _rows = null;			//the CATPDMResultSet
	String resultUUID = "";
	int indexUUIDKey = -1;

	/**
	 * Constructor
	 */
    public CATPDMResultSet(Hashtable UUIDobjectParameters)
    {
		// Missing keys appear as the text null. getObject() puts this prefix on the _UUID column
		// so that QueryManager can split it back into QueryDrvDef, QueryEnvDef, QueryObjDef and
		// QueryUUID.
		resultUUID = "QueryDrvDef="+(String)UUIDobjectParameters.get("QueryDrvDef")+"|"+
					 "QueryEnvDef="+(String)UUIDobjectParameters.get("QueryEnvDef")+"|"+
					 "QueryObjDef="+(String)UUIDobjectParameters.get("QueryObjDef");
    }

    /**
     * Add a row.
     */
    public void addRow(CATStringList row)
	{
		if (_rows ==null)
            _rows = new Vector(2);
		_rows.addElement(row);
	}

    /**
     * Set the meta data of this CATPDMResultSet.
     */
    public void setMetaData(PAMaskIF metadata)
	{
		_mask = metadata;
		// A null mask keeps the previous key index. While that index is -1, no column gets the
		// prefix.
		if (_mask != null)
			indexUUIDKey = ((PAMask)_mask).getIndexOfKey("_UUID");
	}

    /**
     * Reset the CATPDMResultSet.
     */
	public void reset()
	{
		currentline = 0;
	}

    /**
     * Get the meta data of this CATPDMResultSet.
     */
    public PAMaskIF getMetaData()
    {
        return _mask;
    }

    /**
     * Get the current row number of the cursor.
     */
	public int getRow()
	{
		return currentline;
	}

    /**
     * Move the cursor to the next row of the CATPDMResultSet.
     */
	public boolean next()
	{
		if (_rows == null)
			return false;
		if (currentline + 1 <= _rows.size()) {
			currentline++;
			return true;
		} else {
			return false;
		}
	}

    /**
     * Move the cursor back one row in the CATPDMResultSet.
     */
	public boolean previous()
	{
		// Stops at row 1. Only reset() returns the cursor to the position before the first row.
		if (currentline -1>=1) {
			currentline--;
			return true;
		} else {
			return false;
		}
	}

    /**
     * Get the value of a cell.
     */
	public Object getObject(int columnIndex)
	{
		CATObjectList list = (CATStringList)_rows.elementAt(currentline-1);
		if (columnIndex <= list.size()) {
			System.out.println("indexUUIDKey="+indexUUIDKey+" column="+columnIndex);
			// Mask indexes count from 0 and columns count from 1. A _UUID key at mask index 2
			// matches column 3.
			if ( (indexUUIDKey == (columnIndex-1)) ) {
				return resultUUID+"|QueryUUID="+list.get(columnIndex);
			} else
				return list.get(columnIndex);
		}

		else
			return null;
	}
}
