package com.jaldevan.balthazar.android.login

import com.jaldevan.balthazar.android.AppRun

/** From the app's start: the welcome screen's sign-in choice, then the e-mail and password typed and sent. */
fun AppRun.signIn(email: String, password: String) {
    start()
    phone.tap("J'ai déjà un compte")
    phone.tap("name@mail.example")
    phone.type(null, email)
    phone.tap("*********")
    phone.type(null, password)
    phone.tap("Valider")
}
