package com.talletia.ztebigzee.base

// 接口根地址
val BASE_URL: String = "https://content-service.example/api/"
