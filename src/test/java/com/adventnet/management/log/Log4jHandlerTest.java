package com.adventnet.management.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The server's logging started as the servers start it, with LOG_HANDLER_IMPL naming the Log4j
 * handler and a log4j conf that names only some of the log users, TOPOERR without a level of its own.
 */
public class Log4jHandlerTest {

    @Test
    public void theLogUsersTheConfNamesWriteThroughLog4j() throws Exception {
        File root = Files.createTempDirectory("log4jroot").toFile();
        new File(root, "conf").mkdir();
        Files.copy(new File("conf/logging_parameters.conf").toPath(), new File(root, "conf/logging_parameters.conf").toPath());
        Files.write(new File(root, "conf/serverparameters.conf").toPath(),
                "LOG_HANDLER_IMPL com.adventnet.management.log.Log4jHandler\n".getBytes());
        File out = new File(root, "log4j.txt");
        String conf = new String(Files.readAllBytes(new File("conf/log4j_conf.xml").toPath()), "ISO-8859-1");
        conf = conf.replace("logs/log4j.txt", out.getPath()).replaceAll("\t<logger name=\"(?!TOPOUSER|TOPOERR)[A-Z_]*\"><level value=\"INFO\"/></logger>\n", "")
                .replace("<logger name=\"TOPOERR\"><level value=\"INFO\"/></logger>", "<logger name=\"TOPOERR\"/>");
        assertTrue(conf, conf.indexOf("EVENTUSER") == -1);
        Files.write(new File(root, "conf/log4j_conf.xml").toPath(), conf.getBytes("ISO-8859-1"));
        PureUtils.rootDir = root.getPath() + File.separator;
        NmsUtil.readServerParams();
        NmsLogMgr.init();
        NmsLogMgr.TOPOUSER.log("a node was added", 1);
        NmsLogMgr.TOPOUSER.log("details of the node", 4);
        assertTrue(NmsLogMgr.TOPOERR instanceof Log4jLogUser);
        assertFalse(NmsLogMgr.EVENTUSER instanceof Log4jLogUser);
        String logged = new String(Files.readAllBytes(out.toPath()));
        assertTrue(logged, logged.indexOf("TOPOUSER FATAL: a node was added") != -1);
        assertFalse(logged, logged.indexOf("details of the node") != -1);
    }
}
