package com.PrivoVia.common.systemController;

import java.util.Hashtable;
import java.util.Vector;

/**
 * For encapsulating all SystemDriver (stock-data replay) data in one place.
 * 
 **/

public class SDRDataStruct
//========================
    {
    public String sDate_First = null;
    public String sTime_First = null;
    
    /**
     * Never assigned in this class, so it starts at 0, which is SDR_FieldValRef.iNoMoreInput.
     */
    public int iStatus;            // Current replay state (see the status values in SDR_FieldValRef)
    public int iTmpStatus;
    
    public Hashtable oSeenSDList_HT;    // Seen stock data list, hash-table version
    public Hashtable oCurSDList_HT;     // Current stock data list, hash-table version
    public Vector oCurSDList_List;      // Current stock data list, vector version
    
    public String sDate_Cur = null;
    public String sTime_Cur = null;
    public String sDate_Prev = null;
    public String sTime_Prev = null;
    

    public SDRDataStruct()
    //------------------
        {
        this.oSeenSDList_HT = null;
        this.oCurSDList_HT = null;
        this.oCurSDList_List = null;
        this.sDate_First = null;
        this.sTime_First = null;
        this.sDate_Cur = null;
        this.sTime_Cur = null;
        this.sDate_Prev = null;
        this.sTime_Prev = null;
        
        this.init();
        }
    
    /**
     * Gives fresh, empty lists and clears the current and previous date and time. sDate_First,
     * sTime_First and both status fields are left as they are, so calling it again keeps the first
     * date and time.
     */
    public void init()
        {
        this.oSeenSDList_HT = new Hashtable();  
        
        this.oCurSDList_HT = new Hashtable();
        this.oCurSDList_List = new Vector();
        this.sDate_Cur = null;
        this.sTime_Cur = null;
        this.sDate_Prev = null;
        this.sTime_Prev = null;
        }
    }
