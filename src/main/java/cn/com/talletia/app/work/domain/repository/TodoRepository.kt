/*
 * Repository contract for to-do items, currently declaring no members.
 */
package cn.com.talletia.app.work.domain.repository

interface TodoRepository {



}
