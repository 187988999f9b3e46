package com.selroza.risk.identity.verify.bean;

/**
 * 服务端策略配置。与人脸侧的配置是同一份数据：核验引擎读取其中的路由字段，
 * 再以 JSON 整体交给人脸核验。
 */
public class PolicyConfigForServer extends com.selroza.risk.identity.face.bean.PolicyConfigForServer {
}
