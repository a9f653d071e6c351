package com.adventnet.management.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

public class LogMgrTest {

    @Test
    public void logUsersWriteByLevelToTheFileTheirParametersName() throws Exception {
        File root = Files.createTempDirectory("logmgr").toFile();
        FileWriter w = new FileWriter(new File(root, "logging.conf"));
        w.write("<LOGGING_PARAMETERS><LOG_USER FileName=\"test.txt\" LogsDirectory=\"logs\" MaxLines=\"2\" FileCount=\"2\" UseTimeStamp=\"false\">"
                + "<KEY Name=\"TESTUSER\" LogLevel=\"2\" Logging=\"true\"/><KEY Name=\"QUIET\" LogLevel=\"4\" Logging=\"false\"/>"
                + "</LOG_USER></LOGGING_PARAMETERS>");
        w.close();
        LogMgr.init(root.getPath(), "logging.conf");
        LogUser user = LogMgr.getLogUser("TESTUSER");
        user.log("first", 1);
        user.log("too detailed", 3);
        LogMgr.getLogUser("QUIET").log("off", 1);
        user.log("second", 2);
        user.log("third", 2);
        String current = new String(Files.readAllBytes(new File(root, "logs/test.txt").toPath()));
        String older = new String(Files.readAllBytes(new File(root, "logs/test1.txt").toPath()));
        assertTrue(older, older.indexOf("first") != -1 && older.indexOf("second") != -1);
        assertTrue(current, current.indexOf("third") != -1);
        assertFalse((older + current).indexOf("too detailed") != -1 || (older + current).indexOf("off") != -1);
    }
}
