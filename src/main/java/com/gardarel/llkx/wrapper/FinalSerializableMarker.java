package com.gardarel.llkx.wrapper;

import java.io.Serializable;

/**
 * 类似标签的存在
 */
final public class FinalSerializableMarker  implements Serializable {
}
