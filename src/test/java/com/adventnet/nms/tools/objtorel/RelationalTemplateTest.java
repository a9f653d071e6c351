package com.adventnet.nms.tools.objtorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * The relational class the object-to-relational wizard makes from the shipped template
 * (dbutil/template_ManagedObject.conf) for a managed object of the test's own: the statements of
 * its table, its keys, and a source that compiles against the relational store.
 */
public class RelationalTemplateTest
{
    /** The statements of prepare as the wizard writes them, in dir/prepare.conf, which the generators read. */
    static void writePrepareConf(File dir, Prepare prepare) throws Exception
    {
        FileOutputStream out = new FileOutputStream(new File(dir, "prepare.conf"));
        out.write(prepare.getPrepareScripts().getBytes());
        out.close();
    }

    @Test
    public void managedObjectTemplateMakesACompilableRelationalClass() throws Exception
    {
        File dir = Files.createTempDirectory("objtorel").toFile();
        new File(dir, "test").mkdir();
        Files.write(new File(dir, "test/Router.java").toPath(), ("package test; public class Router extends com.adventnet.nms.topodb.SnmpNode {"
            + " String location; int slots; public String getLocation() { return location; } public void setLocation(String l) { location = l; } }").getBytes());
        String[] columns = { "location", "slots" };
        int[] types = { 3, 0 };
        int[] keys = { 0 };
        Prepare prepare = new Prepare();
        prepare.generatePreparedStatements("Router", columns, types, keys, "test.Router", "DERIVED");
        writePrepareConf(dir, prepare);
        GenerateClasses gc = new GenerateClasses();
        gc.generateRelationalClasses("Router", "test.Router", dir.getPath(), "DERIVED", "dbutil/template_ManagedObject.conf", columns, keys,
            new String[] { "test.Router", "com.adventnet.nms.topodb.SnmpNode", "com.adventnet.nms.topodb.ManagedObject" });
        String source = gc.getRelationalJava();
        assertTrue(source, source.contains("public class RelationalRouter  extends RelationalSnmpNode"));
        assertTrue(source, source.contains("\"insert into Router values ( \""));
        assertTrue(source, source.contains("lo.setLocation(p.getProperty(\"location\"));"));
        assertTrue(source, source.contains("preparedStatementForUpdate.setInt(1,Integer.parseInt(p.getProperty(\"slots\")));"));
        assertTrue(source, source.contains("preparedStatementForDelete.setString(1,db2str(obj.getLocation()));"));
        assertEquals("test.Router\ttopodb\tRelationalRouter\tRouter", gc.getRelClassConf().trim());
        Files.write(new File(dir, "test/RelationalRouter.java").toPath(), source.getBytes());
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-d", dir.getPath(), "-cp", System.getProperty("java.class.path"),
            new File(dir, "test/Router.java").getPath(), new File(dir, "test/RelationalRouter.java").getPath()));
    }

    /** The user-object template (dbutil/template_userObject.conf) gives a relational class that compiles against a class of the test's own. */
    @Test
    public void userObjectTemplateMakesACompilableRelationalClass() throws Exception
    {
        File dir = Files.createTempDirectory("objtorel").toFile();
        new File(dir, "test").mkdir();
        Files.write(new File(dir, "test/Account.java").toPath(), ("package test; public class Account { String user; int level;"
            + " public String getUser() { return user; } public void setUser(String u) { user = u; }"
            + " public int getLevel() { return level; } public void setLevel(int l) { level = l; } }").getBytes());
        String[] columns = { "user", "level" };
        int[] types = { 3, 0 };
        int[] keys = { 0 };
        Prepare prepare = new Prepare();
        prepare.generatePreparedStatements("Account", columns, types, keys, "test.Account", "BASE");
        writePrepareConf(dir, prepare);
        GenerateUserRelClass guc = new GenerateUserRelClass();
        guc.generateRelationalClasses("Account", "test.Account", dir.getPath(), "BASE", "dbutil/template_userObject.conf", columns, keys,
            new String[] { "test.Account", "java.lang.Object" });
        String source = guc.getRelationalJava();
        assertTrue(source, source.contains("obj.setLevel(Integer.parseInt( p.getProperty(\"level\")));"));
        assertTrue(source, source.contains("preparedStatementForUpdate.setString(2,db2str(obj.getUser()));"));
        Files.write(new File(dir, "test/RelationalAccount.java").toPath(), source.getBytes());
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-d", dir.getPath(), "-cp", System.getProperty("java.class.path"),
            new File(dir, "test/Account.java").getPath(), new File(dir, "test/RelationalAccount.java").getPath()));
    }

    /** A prepare.conf of two tables of the same columns gives the relational class of the second, without the first's text. */
    @Test
    public void managedObjectTemplateTakesTheLastOfTwoTables() throws Exception
    {
        File dir = Files.createTempDirectory("objtorel").toFile();
        String[] columns = { "location", "slots" };
        int[] types = { 3, 0 };
        int[] keys = { 0 };
        Prepare prepare = new Prepare();
        prepare.generatePreparedStatements("Router", columns, types, keys, "test.Router", "DERIVED");
        prepare.generatePreparedStatements("Switch", columns, types, keys, "test.Switch", "DERIVED");
        writePrepareConf(dir, prepare);
        GenerateClasses gc = new GenerateClasses();
        gc.generateRelationalClasses("Switch", "test.Switch", dir.getPath(), "DERIVED", "dbutil/template_ManagedObject.conf", columns, keys,
            new String[] { "test.Switch", "com.adventnet.nms.topodb.SnmpNode", "com.adventnet.nms.topodb.ManagedObject" });
        String source = gc.getRelationalJava();
        assertTrue(source, source.contains("public class RelationalSwitch  extends RelationalSnmpNode"));
        assertFalse(source, source.contains("Router"));
        assertEquals("test.Switch\ttopodb\tRelationalSwitch\tSwitch", gc.getRelClassConf().trim());
    }

    /** The user-object generator, too, gives the second of two tables without the first's text or keys. */
    @Test
    public void userObjectTemplateTakesTheLastOfTwoTables() throws Exception
    {
        File dir = Files.createTempDirectory("objtorel").toFile();
        Prepare prepare = new Prepare();
        prepare.generatePreparedStatements("Account", new String[] { "user", "level" }, new int[] { 3, 0 }, new int[] { 0 }, "test.Account", "BASE");
        prepare.generatePreparedStatements("Group", new String[] { "members", "title" }, new int[] { 0, 3 }, new int[] { 1 }, "test.Group", "BASE");
        writePrepareConf(dir, prepare);
        GenerateUserRelClass guc = new GenerateUserRelClass();
        guc.generateRelationalClasses("Group", "test.Group", dir.getPath(), "BASE", "dbutil/template_userObject.conf", new String[] { "members", "title" }, new int[] { 1 },
            new String[] { "test.Group", "java.lang.Object" });
        String source = guc.getRelationalJava();
        assertTrue(source, source.contains("RelationalGroup"));
        assertFalse(source, source.contains("Account"));
    }

    /** A table without key columns gets a create statement that ends after its last column. */
    @Test
    public void tableWithoutKeysHasAValidCreateStatement()
    {
        GenerateTables gt = new GenerateTables();
        gt.setDataBaseVendor("MYSQL");
        Hashtable sizes = new Hashtable();
        sizes.put("NAME", "50");
        gt.create_Alias_Schema("Item", new String[] { "name", "count" }, new int[] { 3, 0 }, new int[0], new String[] { "name", "count" }, sizes);
        String schema = gt.getDatabaseSchema();
        assertTrue(schema, schema.contains("\"COUNT\"  INTEGER )" + System.getProperty("line.separator") + "EndCreateSchema"));
    }

    /** The schema of a table is added to the DatabaseSchema.conf of the given home, which keeps its own modules. */
    @Test
    public void schemaIsAddedToTheHomesOwnFile() throws Exception
    {
        File home = Files.createTempDirectory("objtorel").toFile();
        new File(home, "conf").mkdir();
        File conf = new File(home, "conf/DatabaseSchema.conf");
        Files.write(conf.toPath(), "BeginModules\nModule inventory\nEndModules\n".getBytes());
        assertTrue(new ClassAnalyser().updateDatabaseSchema("Module router", home.getPath()));
        String schema = new String(Files.readAllBytes(conf.toPath()));
        assertTrue(schema, schema.contains("Module inventory"));
        assertTrue(schema, schema.indexOf("Module router") < schema.indexOf("EndModules"));
    }
}
