package com.galbemex.syoa.main.checksecurity.adapter;

/**
 * 燃气表问题的适配器：SecurityGasMeterFragment 只声明了这个类型的字段，问题列表用的是 ArrayAdapter / MutipleAdapter
 */
public class SecurityGasMaterAdapter {
}
