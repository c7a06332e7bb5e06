/*
 * Shows a modal menu of log actions while the caller-held operation is ShowMenu, and nothing while
 * it is None. The caller owns this state: every action and every dismissal reports None back
 * through onChange, so the dialog closes only once the caller stores that value. The view, share
 * and upload buttons each run their callback first and then request the close; upload stays
 * disabled unless canUpload is true.
 */
package com.prinetec.zalithlauncher.ui.screens.main.crashlogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ui.components.AppDialog
import com.prinetec.zalithlauncher.ui.theme.cardColor
import com.prinetec.zalithlauncher.ui.theme.onCardColor

/**
 * Stateless: it only reads operation and never changes it itself, so the dialog keeps showing for
 * as long as the caller keeps passing ShowMenu.
 */
@Composable
internal fun LogShareMenu(
    operation: LogShareMenuOperation,
    onChange: (LogShareMenuOperation) -> Unit,
    onView: () -> Unit,
    onShare: () -> Unit,
    canUpload: Boolean,
    onUpload: () -> Unit
) {
    when (operation) {
        is LogShareMenuOperation.None -> {}
        is LogShareMenuOperation.ShowMenu -> {
            // Tapping outside the dialog or pressing back is handled like Cancel and only asks for
            // None. Keying remember on onChange keeps the same lambda across recompositions until
            // the callback changes.
            AppDialog(
                onDismissRequest = remember(onChange) {
                    { onChange(LogShareMenuOperation.None) }
                }
            ) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(6.dp),
                    color = cardColor(false),
                    contentColor = onCardColor(),
                    shadowElevation = 6.dp,
                    shape = MaterialTheme.shapes.extraLarge
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Button(
                            onClick = remember(onView, onChange) {
                                {
                                    // The action runs before the close request, so the callback
                                    // fires while the menu is still composed. The dialog
                                    // disappears on the next recomposition after the caller stores
                                    // None.
                                    onView()
                                    onChange(LogShareMenuOperation.None)
                                }
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(stringResource(R.string.crash_logs_share_menu_view))
                        }

                        Button(
                            onClick = remember(onShare, onChange) {
                                {
                                    onShare()
                                    onChange(LogShareMenuOperation.None)
                                }
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(stringResource(R.string.crash_logs_share_menu_share))
                        }

                        // When canUpload is false the button is still drawn but cannot be clicked,
                        // so neither onUpload nor its close request can fire.
                        Button(
                            onClick = remember(onUpload, onChange) {
                                {
                                    onUpload()
                                    onChange(LogShareMenuOperation.None)
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = canUpload
                        ) {
                            Text(stringResource(R.string.crash_logs_share_menu_upload))
                        }

                        // Cancel runs no action and only requests None, the same as dismissing the
                        // dialog.
                        Button(
                            onClick = remember(onChange) {
                                { onChange(LogShareMenuOperation.None) }
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(stringResource(R.string.crash_logs_share_menu_cancel))
                        }
                    }
                }
            }
        }
    }
}
