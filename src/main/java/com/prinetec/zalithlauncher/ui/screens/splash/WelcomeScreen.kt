/*
 * Draws the welcome page inside BaseScreen, keyed to SplashOperation.Welcome. It collects the
 * agreement flow, so a new value redraws the list of documents. Each file's data entries are
 * flattened into one sequence, and each entry is shown with its title and the text read from
 * assets. The agree button only calls onWelcomeFinished, so the caller decides what comes next.
 */
package com.prinetec.zalithlauncher.ui.screens.splash

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.legal.AvailableAgreement
import com.prinetec.zalithlauncher.ui.base.BaseScreen
import com.prinetec.zalithlauncher.viewmodel.SplashBackStackViewModel
import kotlinx.coroutines.flow.StateFlow

/**
 * The welcome page: a short introduction, the agreement's documents read from the app's assets,
 * and the button that accepts them.
 */
@Composable
fun WelcomeScreen(
    onWelcomeFinished: () -> Unit,
    availableAgreement: StateFlow<AvailableAgreement>,
    screenViewModel: SplashBackStackViewModel,
    modifier: Modifier = Modifier
) {
    BaseScreen(
        screenKey = SplashOperation.Welcome,
        currentKey = screenViewModel.splashScreen.currentKey
    ) { _ ->
        val agreement by availableAgreement.collectAsState()
        // The caller's modifier comes first and padding after the scroll, so the padding scrolls
        // with the content. Scrolling covers the whole page, because the documents can be long.
        Column(
            modifier = modifier.verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(text = stringResource(R.string.welcome_screen_subtitle), style = MaterialTheme.typography.headlineSmall)
            Text(text = stringResource(R.string.welcome_screen_intro_primary))
            Text(text = stringResource(R.string.welcome_screen_agreement_title), style = MaterialTheme.typography.titleMedium)
            // Keeps the order of files, then of each file's entries. With no files, no documents
            // are shown, but the button still is.
            agreement.files.flatMap { it.dataList }.forEach { document ->
                AgreementDocument(document)
            }
            Text(text = stringResource(R.string.welcome_screen_agreement_confirmation))
            // The button is always enabled, even when a document could not be read.
            Button(onClick = onWelcomeFinished, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.splash_screen_agree))
            }
        }
    }
}

@Composable
private fun AgreementDocument(document: AvailableAgreement.DocumentFile.Data) {
    val context = LocalContext.current
    // Resolved here because the block passed to remember is not composable and cannot call
    // stringResource.
    val unavailable = stringResource(R.string.agreement_content_unavailable)
    // Keyed on the path, so the asset is read once and kept across recompositions. A new path
    // reads again; the read happens synchronously during composition.
    val text = remember(document.path) {
        // Any failure, such as a missing asset, becomes null instead of an exception. use closes
        // the stream, and reader() decodes as UTF-8.
        runCatching { context.assets.open(document.path).use { it.reader().readText() } }.getOrNull()
    }
    Text(text = document.title, style = MaterialTheme.typography.titleSmall)
    Text(text = text ?: unavailable, style = MaterialTheme.typography.bodySmall)
}
