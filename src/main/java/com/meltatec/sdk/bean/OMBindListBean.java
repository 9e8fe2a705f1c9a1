package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Reply of the bind list: one entry per sign-in type.
 */
public class OMBindListBean extends OMBaseResult<List<OMBindStatusBean>> {
}
