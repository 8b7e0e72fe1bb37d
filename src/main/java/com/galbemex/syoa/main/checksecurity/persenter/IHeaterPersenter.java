/*
 * Declares five void, parameterless list-loading methods that an implementation supplies.
 */
package com.galbemex.syoa.main.checksecurity.persenter;

/**
 * Description:热水器实现业务层
 */
public interface IHeaterPersenter {
    void getSFYRSQList();

    void getRSQLXList();

    void getRSQAZWZList();

    void getRSQYHList();

    void getRSQLJFSList();
}
