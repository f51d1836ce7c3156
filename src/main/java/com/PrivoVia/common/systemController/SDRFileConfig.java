/*
 * Adds what a file-reading replayer needs to the ticker filter settings: a start and end
 * date-time, an input directory, and symbol information from SymbolInfoResReader. A copy built
 * from a plain SDRConfig leaves these fields null, while one built from another SDRFileConfig also
 * copies them through init.
 */
package com.PrivoVia.common.systemController;

import com.PrivoVia.util.system.SymbolInfoRes;
import com.PrivoVia.util.system.SymbolInfoResReader;

import java.util.Calendar;

/* Common elements for Stock Data replayers that read a file. */
public class SDRFileConfig extends SDRConfig
    {
    private static final String m_sClassName = "SDRFileConfig"; 
    
    public Calendar oStartDate = null;
    public Calendar oEndDate = null;
    public String sInputDir = null;
    public SymbolInfoRes oSIR = null;
    
    public SDRFileConfig()
        {
        }

    public SDRFileConfig(
        SDRConfig oConfig)
    //-----------------
        {
        super(oConfig);
        }

    public SDRFileConfig(
        SDRFileConfig oConfig)
    //------------------------
        {
        super(oConfig);
        this.init(oConfig);
        }
    
    /**
     * Each date is rebuilt on a fresh Calendar.getInstance(), which starts at the current time in
     * the default zone, and only year, month, day, hour and minute are copied over; seconds and
     * milliseconds come from the moment of copying, so a start of 09:30:00.000 may copy as
     * 09:30:42.517.
     */
    private void init(
        SDRFileConfig oConfig)
    //---------------------
        {
        if(oConfig.oStartDate != null)
            {
            this.oStartDate = Calendar.getInstance();
            this.oStartDate.set(Calendar.YEAR, oConfig.oStartDate.get(Calendar.YEAR));
            this.oStartDate.set(Calendar.MONTH, oConfig.oStartDate.get(Calendar.MONTH));
            this.oStartDate.set(Calendar.DAY_OF_MONTH, oConfig.oStartDate.get(Calendar.DAY_OF_MONTH));
            this.oStartDate.set(Calendar.HOUR_OF_DAY, oConfig.oStartDate.get(Calendar.HOUR_OF_DAY));
            this.oStartDate.set(Calendar.MINUTE, oConfig.oStartDate.get(Calendar.MINUTE));
            }
        if(oConfig.oEndDate != null)
            {
            this.oEndDate = Calendar.getInstance();
            this.oEndDate.set(Calendar.YEAR, oConfig.oEndDate.get(Calendar.YEAR));
            this.oEndDate.set(Calendar.MONTH, oConfig.oEndDate.get(Calendar.MONTH));
            this.oEndDate.set(Calendar.DAY_OF_MONTH, oConfig.oEndDate.get(Calendar.DAY_OF_MONTH));
            this.oEndDate.set(Calendar.HOUR_OF_DAY, oConfig.oEndDate.get(Calendar.HOUR_OF_DAY));
            this.oEndDate.set(Calendar.MINUTE, oConfig.oEndDate.get(Calendar.MINUTE));
            }
        this.sInputDir = oConfig.sInputDir;
        this.oSIR = new SymbolInfoRes(oConfig.oSIR);
        }
    
    public void setIndustryAndSectorInfo(
        boolean bUseArgAsFullPath,
        String sArg)
    //----------------------------
        {
            {
            // Replaces any existing oSIR with whatever the reader produces from sArg.
            SymbolInfoResReader oReader = new SymbolInfoResReader(bUseArgAsFullPath, sArg);
            this.oSIR = oReader.getSymbolInfoRes();
            }
        }

    public StringBuffer getPrintableStatus()
    //------------------------------------
       {
       StringBuffer sbOut = new StringBuffer();
       // The result is the parent's status text followed by one newline.
       sbOut.append(super.getPrintableStatus().toString()).append("\n");
       
       return sbOut;
       }
    
    }
