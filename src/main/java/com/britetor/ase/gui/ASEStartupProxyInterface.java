/*
 * The callback through which ASEStartupProxy reports stage and error codes, with the exception
 * supplied only for EXCEPTION_ERR.
 */
package com.britetor.ase.gui;

public interface ASEStartupProxyInterface {

    public void update(int code, Exception e);

}
