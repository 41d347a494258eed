/*
 * Callback with one method that hands its implementer an int position.
 */
package com.draromex.photobank.huidiao;

/**
 * 片段声明回调矩阵
 **/
public interface Pianduan {
    void pdhuidiao(int position);
}
