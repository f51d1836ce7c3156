/*
 * Writes a one-symbol SymbolInfoRes with toString and reads it back with SymbolInfoResReader, once
 * from the text itself and once from a file. It checks that every field survives and that the
 * result prints the same. The values include &, double quotes, angle brackets and an apostrophe,
 * which the text form must carry through unchanged.
 */
package com.PrivoVia.util.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SymbolInfoResTest
{
    @Test
    void toStringIsReadBackByTheReaderFromTextOrFile(@TempDir Path dir) throws Exception
    {
        SymbolInfo oInfo = new SymbolInfo();
        oInfo.sSymbol = "AT";
        oInfo.sExchange = "NYSE";
        oInfo.sSector = "Telecom & \"Wireless\"";
        oInfo.sSectorID = "2";
        oInfo.sIndustry = "<Phone>";
        oInfo.sIndustryID = "21";
        oInfo.sCompanyName = "ALLTEL's";
        SymbolInfoRes oSIR = new SymbolInfoRes();
        oSIR.add(oInfo);

        // The two-argument constructor is given the text directly, the one-argument constructor a
        // file path.
        SymbolInfoRes oFromText = new SymbolInfoResReader(false, oSIR.toString()).getSymbolInfoRes();
        Path oFile = dir.resolve("symbols.xml");
        Files.writeString(oFile, oSIR.toString());
        SymbolInfoRes oFromFile = new SymbolInfoResReader(oFile.toString()).getSymbolInfoRes();

        for(SymbolInfoRes oRead : new SymbolInfoRes[] {oFromText, oFromFile})
        {
            SymbolInfo oBack = oRead.get("AT");
            assertEquals("NYSE", oBack.sExchange);
            assertEquals("Telecom & \"Wireless\"", oBack.sSector);
            assertEquals("2", oBack.sSectorID);
            assertEquals("<Phone>", oBack.sIndustry);
            assertEquals("21", oBack.sIndustryID);
            assertEquals("ALLTEL's", oBack.sCompanyName);
            // Printing what was read must reproduce the written text exactly, so the format
            // round-trips with nothing lost or reordered.
            assertEquals(oSIR.toString(), oRead.toString());
        }
        // a file that cannot be read gives no SymbolInfoRes
        assertNull(new SymbolInfoResReader(dir.resolve("missing.xml").toString()).getSymbolInfoRes());
    }
}
