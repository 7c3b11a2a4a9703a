/*
 * An unchecked wrapper for SQLException, so the database helpers can rethrow failures without
 * declaring them.
 */
package com.mellelia.lods.en.db;

import java.sql.SQLException;

public class DaoException extends RuntimeException {
    private static final long serialVersionUID = -7966681926611328138L;

    public DaoException(SQLException e) {
        super(e);
    }

}
