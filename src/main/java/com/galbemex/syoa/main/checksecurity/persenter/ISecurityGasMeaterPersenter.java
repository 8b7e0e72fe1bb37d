/*
 * Declares a single void, parameterless method, getGasMeaterList, for an implementation to supply.
 */
package com.galbemex.syoa.main.checksecurity.persenter;

public interface ISecurityGasMeaterPersenter {
    void getGasMeaterList();
}
