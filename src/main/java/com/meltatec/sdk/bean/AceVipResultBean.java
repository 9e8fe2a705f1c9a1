package com.meltatec.sdk.bean;

/**
 * Data of the CRM VIP check; the reply's code alone tells whether the user is a VIP.
 */
public class AceVipResultBean {
}
