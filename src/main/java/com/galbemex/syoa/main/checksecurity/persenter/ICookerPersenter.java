/*
 * Declares five no-argument, void list loaders for an implementation to provide.
 */
package com.galbemex.syoa.main.checksecurity.persenter;

/**
 * Description:厨房设施实现业务层
 */
public interface ICookerPersenter {
    void getSYQKList();

    void getZJYHList();

    void getAZFSList();

    void getLJFSList();

    void getLJGSYQKList();
}
