/*
 * Single-method callback contract that each push handler implements to process one message.
 */
package app.push.api;

/**
 * 消息处理的接口
 */
public interface MessageHandler<T> {

    void handle(T msg);
}
