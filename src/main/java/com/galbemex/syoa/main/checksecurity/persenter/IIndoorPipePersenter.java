/*
 * Declares two void, parameterless list loaders, getSYGCList and getHNGYHList.
 */
package com.galbemex.syoa.main.checksecurity.persenter;

/**
 * Description:户内管道实现业务
 */
public interface IIndoorPipePersenter {
    void getSYGCList();

    void getHNGYHList();
}
