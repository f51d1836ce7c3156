package com.PrivoVia.common.systemController;

import com.PrivoVia.greyhoundEngine.Engine;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Minute files and systems wired by the Engine, for the tests.
 */
public class Fixture
{
    /**
     * Writes inputDir/yyyy/MM/dd/HHmm-Quotes.txt with one quote line per ticker.
     *
     * @param sDate "yyyy-MM-dd"
     * @param sTime "HH:mm"
     */
    public static void quotes(Path oInputDir, String sDate, String sTime, String... sTickers) throws Exception
    {
        String[] d = sDate.split("-");
        Path oDayDir = oInputDir.resolve(d[0]).resolve(d[1]).resolve(d[2]);
        Files.createDirectories(oDayDir);
        StringBuilder sb = new StringBuilder();
        for(String sTicker : sTickers)
            sb.append(sTicker).append(',').append(d[1]).append('/').append(d[2]).append('/').append(d[0])
              .append(',').append(sTime).append(",10.0,11.0,9.0,10.5,100\n");
        Files.writeString(oDayDir.resolve(sTime.replace(":", "") + "-Quotes.txt"), sb.toString());
    }

    /**
     * The system config of the given "key = value" lines, created and wired by the Engine.
     */
    public static Engine engine(String... sLines) throws Exception
    {
        Properties oConfig = new Properties();
        oConfig.load(new StringReader(String.join("\n", sLines)));
        return new Engine(oConfig);
    }

    /**
     * The config lines of a StockDataReaderManager named sdrm that sends its quotes on route
     * "quotes" and its system messages on "sys", and listens on "lbq", followed by sMore.
     */
    public static String sdrm(Path oInputDir, String sMode, String... sMore)
    {
        return String.join("\n", "sdrm.class = " + StockDataReaderManager.class.getName(),
                           "sdrm.listen = lbq",
                           "sdrm.route.SDRM_quoteOut = sdrm, quotes",
                           "sdrm.route.SDRM_sysOut = sdrm, sys",
                           "sdrm.mode = " + sMode,
                           "sdrm.sendStockDataType = String",
                           "sdrm.filterType = none",
                           "sdrm.inputDir = " + oInputDir,
                           String.join("\n", sMore));
    }

    /**
     * The config lines of a Recorder named rec that listens on the given routes.
     */
    public static String recorder(String sRoutes)
    {
        return "rec.class = " + Recorder.class.getName() + "\nrec.listen = " + sRoutes;
    }

    /**
     * Starts the engine and gives what is printed until its module rec has received a line that
     * starts with sAwait.
     */
    public static String printedUntil(Engine oEngine, String sAwait) throws Exception
    {
        PrintStream oOut = System.out;
        ByteArrayOutputStream oPrinted = new ByteArrayOutputStream();
        System.setOut(new PrintStream(oPrinted, true));
        try
        {
            oEngine.start();
            ((Recorder)oEngine.getModule("rec")).await(sAwait);
        }
        finally
        {
            System.setOut(oOut);
        }
        return oPrinted.toString();
    }
}
