/*
 * Stores script command strings as rows of a MySQL table and reads them back by position. The
 * constructor connects once and records the outcome in connected, which every operation checks
 * first before returning early, -1 or null; term closes the connection. Rows are written and read
 * under sessionID, and "&qt;" becomes a double quote on both paths.
 */
package com.lantalin.doc;

import de.bezier.data.sql.MySQL;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import processing.core.PApplet;

public class MySQLDoc implements ScriptDoc<String> 
{
    /**
     * add uses its raw connection for a prepared statement, while size and get use its shared
     * query cursor.
     */
    private MySQL msql;
    
    private int sessionID = -1;
    
    private boolean connected = false;
    
    public MySQLDoc(PApplet p)
    {       
        // The account comes from the settings mysqldoc.user and mysqldoc.password.
        msql = new MySQL(p, "db-host.example", "makerscript",
                System.getProperty("mysqldoc.user", "makerscript"), System.getProperty("mysqldoc.password", ""));
        
        if(msql.connect())
            connected = true;
        
        System.out.println("Connected? " + connected);
        
        if(!connected)
            return;
    }
    
    public void term()
    {
        msql.close();        
        // Later calls then return early instead of touching the closed connection.
        connected = false;
    }

    @Override
    public void add(String t) 
    {
        if(!connected)
            return;
        
        String str = t.replaceAll("&qt;", "\"");
        PreparedStatement ps = null;
        try
        {
            // The statement assumes four columns, binding session and text into the middle two.
            ps = msql.getConnection().prepareStatement("INSERT INTO tblUserActions VALUES ( NULL, ?, ?, NULL )");
            ps.setInt(1, sessionID);
            ps.setString(2, str);
            ps.executeUpdate();
        }
        catch(SQLException e)
        {
            // Errors are printed, not thrown, so callers cannot tell a failed insert.
            e.printStackTrace();
        }
        finally
        {
            if(ps != null)
            {
                try { ps.close(); } catch(SQLException e) { }
            }
        }
    }

    @Override
    public int size() 
    {
        if(!connected)
            return -1;
        
        msql.query("SELECT COUNT(*) FROM tblUserActions WHERE userSessionID = " + sessionID);
        if(msql.next())
            return msql.getInt(1);
        
        // -1 covers both not connected and no result row; an empty session counts 0.
        return -1;
    }

    @Override
    public String get(int i) 
    {
        if(!connected)
            return null;
        
        msql.query("SELECT CommandString FROM tblUserActions WHERE userSessionID = " + sessionID);        
        // Steps to row i; null when there is no such row.
        for(int row = 0; row <= i; row++)
            if(!msql.next())
                return null;
        // With i = 2, next runs three times and lands on the third row.
        String t = msql.getString("CommandString");
        
        return t.replaceAll("&qt;", "\"");
    }

    @Override
    public void clear() 
    {
        if(!connected)
            return;
    }
}
