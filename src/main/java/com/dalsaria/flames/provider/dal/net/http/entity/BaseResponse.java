package com.dalsaria.flames.provider.dal.net.http.entity;

import java.io.Serializable;

/**
 * The statistics server's answer, read by Gson; nothing reads its fields, so it holds none.
 */
public class BaseResponse implements Serializable {
}
