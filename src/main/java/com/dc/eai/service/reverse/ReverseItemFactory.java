/*
 * Hands out one shared ReverseItem instance. It is created eagerly and recreated only if the
 * static field is null.
 */
package com.dc.eai.service.reverse;

/**
 * 冲正逐笔处理工厂类
 */
public class ReverseItemFactory {

    /**逐笔冲正处理类实例*/
    private static ReverseItem item = new ReverseItem();

    public ReverseItemFactory() {
    }

    public static ReverseItem getReverseItem() {
        if(item == null)
        {
            item = new ReverseItem();
        }
        // Every call returns the same object, so ReverseItem must not keep per-call state in
        // instance fields.
        return item;
    }
}
