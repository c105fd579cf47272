package com.telvolio.webapp.db.entity;

/**
 * One row of the ip table.
 */
public class IpEntry {
    /**
     * The row's AUTOINCREMENT key. queryAll sorts by it.
     */
    public long id;
    public String ip;

    public IpEntry(long id, String ip) {
        this.id = id;
        this.ip = ip;
    }
}
