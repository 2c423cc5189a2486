package com.gardarel.llkx.wrapper;

import java.io.Serializable;

/**
 * 对序列化操作的包装
 */
public class SerializableMarker implements Serializable {
}
