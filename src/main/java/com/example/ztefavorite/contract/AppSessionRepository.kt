/*
 * Read-only view of the session: token, login state and employee id.
 */
package com.example.ztefavorite.contract

interface AppSessionRepository {
     val token: String?

     val isLoggedIn: Boolean

     val currentUserEmployeeId: String
}
