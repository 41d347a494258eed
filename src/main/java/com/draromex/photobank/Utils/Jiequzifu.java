package com.draromex.photobank.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Jiequzifu {
    //获取指定字符第num次出现的位置，不足num次时返回-1
    public static int getCharacterPosition(String string, String arg, int num) {

        //这里是获取指定字符的位置
        Matcher matcher = Pattern.compile(arg).matcher(string);
        int count = 0;
        while (matcher.find()) {
            count++;
            //当指定字符第num次出现的位置
            if (count == num) {
                break;
            }
        }
        // arg is a regular expression; with fewer than num matches, or num below 1, there is no
        // such position.
        return count == num ? matcher.start() : -1;
    }
}
