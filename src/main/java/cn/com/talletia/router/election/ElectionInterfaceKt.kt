/*
 * Route paths for the election module; the service path is built on MODULE_NAME.
 */
@file:JvmName("ElectionInterfaceKt")

package cn.com.talletia.router.election

const val  MODULE_NAME = "/cn_com_talletia_election"

/**
 * 对外提供服务
 */
const val ELECTION_SERVICE: String = MODULE_NAME + "/electionService"
