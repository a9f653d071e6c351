package com.adventnet.management.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.transaction.NotSupportedException;

import org.junit.Test;

public class TransactionAPITest {

    @Test
    public void commitKeepsAndRollbackUndoesTheWorkOfTheThread() throws Exception {
        ConnectionPool pool = ConnectionPool.getInstance();
        pool.init("jdbc:mariadb://127.0.0.1:3306/test", "root", "", "org.mariadb.jdbc.Driver");
        pool.createConnection(1, 1);
        pool.executeUpdateStmt("create table if not exists TxTest (id int)");
        pool.executeUpdateStmt("delete from TxTest");
        final Vector told = new Vector();
        TransactionAPI tx = TransactionAPI.getInstance();

        tx.begin();
        insert(pool, 1);
        tx.rollback();
        tx.begin();
        tx.addTransactionHandler(new TransactionHandler() {
            public void notifyCommit(Thread t) { told.addElement("commit"); }
            public void notifyRollback(Thread t) { told.addElement("rollback"); }
        }, Thread.currentThread());
        insert(pool, 2);
        try {
            tx.begin();
            fail("nested begin");
        } catch (NotSupportedException expected) {
        }
        tx.commit();

        ResultSet rs = pool.executeQueryStmt("select id from TxTest");
        Vector ids = new Vector();
        while (rs.next()) ids.addElement(new Integer(rs.getInt(1)));
        assertEquals("[2]", ids.toString());
        assertEquals("[commit]", told.toString());
        pool.executeUpdateStmt("drop table TxTest");
    }

    static void insert(ConnectionPool pool, int id) throws Exception {
        PreparedStatementWrapper psw = pool.fetchPreparedStatement(pool.getPreparedStatementID("insert into TxTest values (?)"));
        psw.getPreparedStatement().setInt(1, id);
        pool.executeUpdate(psw.getPreparedStatement());
        pool.returnPreparedStatement(psw);
    }
}
