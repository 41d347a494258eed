package com.draromex.photobank.huidiao;

/**
 * 片段声明回调矩阵
 **/
public interface Pianduan {
    /**
     * A callback carrying one int, even though the parameter is named str.
     */
    void pdhuidiao(int str);
}
