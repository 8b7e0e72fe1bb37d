/*
 * Declares three void, parameterless loaders: getLGWZLists, getLGYHLists and getFMYHLists.
 */
package com.galbemex.syoa.main.checksecurity.persenter;

/**
 * Description:燃气立管实现业务层
 */
public interface IStandpipePersenter {
    void getLGWZLists();

    void getLGYHLists();

    void getFMYHLists();
}
