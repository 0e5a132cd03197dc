/*
 * Gives DAO subclasses one roundToTwoDigits helper that builds a new NumberHandlerDao on each call
 * and returns that object's rounding of the string.
 */
package com.tellatec.WebexpensesUI3.rewrite.dbdao;

import com.tellatec.WebexpensesUI3.rewrite.dao.NumberHandlerDao;

public abstract class AbstractDbDao {

    protected String roundToTwoDigits(String expenseTotal) {
        NumberHandlerDao objNumberHandlerDao = new NumberHandlerDao();
        return objNumberHandlerDao.roundToTwoDigits(expenseTotal);
    }

} //end class
