/*
 * Aliyun module contract; it adds nothing beyond IService's init.
 */
package com.meltatec.omgbase.ali;

import com.meltatec.omgbase.base.IService;

public interface IAliyunService extends IService {
}
