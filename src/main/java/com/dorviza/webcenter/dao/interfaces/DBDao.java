package com.dorviza.webcenter.dao.interfaces;

/**
 * Marker interface for database-backed DAOs
 */
public interface DBDao {
}
