/*
 * Part of the stand-in for the shuzilm device-id SDK (cn.shuzilm.core), written from the app's
 * calls: receives the query id.
 */
package cn.shuzilm.core;

public interface Listener {
    void handler(String qid);
}
