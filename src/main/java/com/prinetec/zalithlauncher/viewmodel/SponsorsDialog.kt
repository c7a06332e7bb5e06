/*
 * Shows the sponsor dialogs, chosen by two lifecycle-aware state flows from SponsorsViewModel: ui
 * picks which dialog is open, and data holds the load result that fills it. The full-list dialog
 * shows a spinner while loading, an empty box when there are no sponsors, and otherwise a
 * scrolling list of SponsorItem rows with refresh and close buttons. The last-month dialog lists
 * the rows of an already loaded report and offers a support button next to close. Each dialog
 * hands one SponsorEffectClock to all of its rows. sponsorAmountText builds each row's price label
 * and strikes out the list price when the paid total is lower.
 */
package com.prinetec.zalithlauncher.viewmodel

import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.launcherName
import com.prinetec.zalithlauncher.sponsor.LastMonthSponsors
import com.prinetec.zalithlauncher.sponsor.MonthlySponsors
import com.prinetec.zalithlauncher.sponsor.Sponsor
import com.prinetec.zalithlauncher.sponsor.SponsorPlan
import com.prinetec.zalithlauncher.sponsor.SponsorPlanEffect
import com.prinetec.zalithlauncher.sponsor.SponsorUser
import com.prinetec.zalithlauncher.ui.components.AppDialog
import com.prinetec.zalithlauncher.ui.components.SponsorEffectClock
import com.prinetec.zalithlauncher.ui.components.SponsorEffectBox
import com.prinetec.zalithlauncher.ui.components.SponsorText
import com.prinetec.zalithlauncher.ui.components.fadeEdge
import com.prinetec.zalithlauncher.ui.components.rememberDialogMaxHeight
import com.prinetec.zalithlauncher.ui.components.rememberSponsorEffectClock
import com.prinetec.zalithlauncher.ui.theme.cardColor
import com.prinetec.zalithlauncher.ui.theme.onCardColor
import java.util.Locale
import java.util.concurrent.TimeUnit


private const val TAG = "SponsorsVM"

/**
 * Entry point for the sponsor dialogs. Nothing is drawn while ui is None. Both dialogs close
 * through the view model, so the caller only has to supply the support action.
 */
@Composable
fun SponsorsDialog(
    viewModel: SponsorsViewModel,
    onSupportClick: () -> Unit
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so both
    // values can be stale until the screen is visible again.
    val ui by viewModel.ui.collectAsStateWithLifecycle()
    val data by viewModel.data.collectAsStateWithLifecycle()
    when (ui) {
        SponsorsOperation.None -> Unit
        SponsorsOperation.LastMonth -> {
            // The last-month dialog appears only if the loaded data carries a lastMonth report; if
            // it does not, the else branch closes the dialog instead of drawing an empty one.
            val report = data.dataOrNull()?.lastMonth
            if (report != null) {
                val effectClock = rememberSponsorEffectClock()
                val outsideColor = onCardColor()
                // onClose is remembered with viewModel and report as keys. The lambda stays the
                // same object across recompositions and always passes the month of the report
                // currently shown.
                LastMonthReportDialog(
                    report = report,
                    effectClock = effectClock,
                    outsideColor = outsideColor,
                    onSupportClick = onSupportClick,
                    onClose = remember(viewModel, report) {
                        { viewModel.closeLastMonthDialog(report.month) }
                    }
                )
            } else {
                // Closing from a LaunchedEffect moves the state change out of composition. The
                // Unit key makes it run once while this branch stays composed, not on every
                // recomposition.
                LaunchedEffect(Unit) {
                    viewModel.closeDialog()
                }
            }
        }

        SponsorsOperation.Show -> {
            val dialogBackground = cardColor(false)
            val outsideColor = onCardColor()
            AppDialog(
                onDismissRequest = viewModel::closeDialog,
                properties = DialogProperties(usePlatformDefaultWidth = false)
            ) {
                // BoxWithConstraints exposes maxHeight for the Surface height cap below, and the
                // dialog takes 60% of the available width.
                BoxWithConstraints(
                    modifier = Modifier
                        .padding(16.dp)
                        .heightIn(max = rememberDialogMaxHeight())
                        .fillMaxHeight()
                        .fillMaxWidth(0.6f),
                    contentAlignment = Alignment.Center
                ) {
                    // The cap subtracts 12.dp for the 6.dp padding above and below, then never
                    // goes past the shared dialog maximum. For example, a 400.dp box with a larger
                    // maximum gives 388.dp.
                    Surface(
                        modifier = Modifier
                            .padding(6.dp)
                            .fillMaxWidth()
                            .heightIn(max = (maxHeight - 12.dp).coerceAtMost(rememberDialogMaxHeight())),
                        shape = MaterialTheme.shapes.extraLarge,
                        color = dialogBackground,
                        contentColor = onCardColor(),
                        shadowElevation = 6.dp
                    ) {
                        Column(modifier = Modifier.fillMaxWidth()) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = stringResource(R.string.sponsors_dialog_title),
                                    style = MaterialTheme.typography.titleMedium
                                )
                                // launcherName() runs once and is kept across recompositions, not
                                // called on every frame.
                                val launcherName = remember { launcherName() }
                                Text(
                                    text = stringResource(R.string.about_sponsors_summary, launcherName),
                                    modifier = Modifier.alpha(0.7f),
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                            // Every DataOperation case handled here gets its own body. NoSponsors
                            // and Empty share the same blank placeholder, so neither shows a
                            // message.
                            when (val operation = data) {
                                is DataOperation.Result -> {
                                    val listState = rememberLazyListState()
                                    val effectClock = rememberSponsorEffectClock()
                                    // weight(1f, fill = false) lets the list take only the height
                                    // it needs but shrink and scroll when space is short, which
                                    // keeps the title and button row visible. fadeEdge reads the
                                    // same listState the list scrolls with.
                                    LazyColumn(
                                        modifier = Modifier
                                            .fadeEdge(listState)
                                            .weight(1f, fill = false),
                                        state = listState,
                                        contentPadding = PaddingValues(12.dp),
                                        verticalArrangement = Arrangement.spacedBy(12.dp)
                                    ) {
                                        items(operation.data.sponsors) { sponsor ->
                                            SponsorItem(
                                                sponsor = sponsor,
                                                effectClock = effectClock,
                                                outsideColor = outsideColor,
                                                modifier = Modifier.fillMaxWidth()
                                            )
                                        }
                                    }
                                }

                                is DataOperation.Loading -> {
                                    OperationStatusLayout {
                                        CircularProgressIndicator()
                                    }
                                }

                                is DataOperation.NoSponsors,
                                is DataOperation.Empty -> {
                                    OperationStatusLayout { }
                                }
                            }

                            Row(
                                modifier = Modifier
                                    .padding(bottom = 8.dp)
                                    .padding(horizontal = 12.dp)
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Refresh is disabled while data is Loading, so this button cannot
                                // start a refresh during a load. Close stays enabled in every
                                // state.
                                FilledTonalButton(
                                    onClick = viewModel::refresh,
                                    modifier = Modifier.weight(0.5f),
                                    enabled = data !is DataOperation.Loading
                                ) {
                                    Text(stringResource(R.string.generic_refresh))
                                }
                                Button(
                                    onClick = viewModel::closeDialog,
                                    modifier = Modifier.weight(0.5f)
                                ) {
                                    Text(stringResource(R.string.generic_close))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shared placeholder for the loading and empty states. Its 120.dp minimum height keeps the dialog
 * from collapsing when nothing is listed, and the content is centred.
 */
@Composable
private fun OperationStatusLayout(
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 120.dp),
        contentAlignment = Alignment.Center,
        content = content
    )
}

/**
 * One sponsor row: avatar, name and date on the left, plan name and amount on the right. All of it
 * is wrapped in the visual effect chosen for the sponsor's plan.
 */
@Composable
private fun SponsorItem(
    sponsor: Sponsor,
    effectClock: SponsorEffectClock,
    outsideColor: Color,
    modifier: Modifier = Modifier,
) {
    // The effect is looked up from the plan id and remembered with that id as key, so the lookup
    // runs again only when a row is reused for a different plan.
    val effect = remember(sponsor.plan.id) {
        SponsorPlanEffect.of(sponsor.plan.id)
    }
    // Besides the effect, the shared clock and the outside color, the box receives the sponsor's
    // hashCode as a per-sponsor integer.
    SponsorEffectBox(
        effect,
        effectClock,
        sponsor.hashCode(),
        outsideColor,
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar is a fixed 34.dp image clipped to a circle and centred in the row.
            SponsorAvatar(
                avatar = sponsor.user.avatar,
                modifier = Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .align(Alignment.CenterVertically)
            )

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SponsorText(
                    text = sponsor.user.name,
                    style = MaterialTheme.typography.bodyMedium
                )
                SponsorText(
                    text = sponsor.time,
                    style = MaterialTheme.typography.bodySmall,
                    alpha = 0.7f
                )
            }

            Column(horizontalAlignment = Alignment.End) {
                // When the plan name is empty its line is left out, and the amount then sits alone
                // in the right column. The amount line is always shown.
                if (sponsor.plan.name.isNotEmpty()) {
                    SponsorText(
                        text = sponsor.plan.name,
                        style = MaterialTheme.typography.bodySmall,
                        alpha = 0.7f
                    )
                }
                SponsorText(
                    text = sponsorAmountText(sponsor.plan),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * An empty avatar string shows the bundled unknown icon directly, with no load attempt. Any other
 * string is loaded by Coil, with the same icon as placeholder and on error, so a failed load still
 * leaves an image.
 */
@Composable
private fun SponsorAvatar(
    avatar: String,
    modifier: Modifier = Modifier
) {
    if (avatar.isEmpty()) {
        Image(
            painter = painterResource(R.drawable.ic_unknown_icon),
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.Crop
        )
    } else {
        AsyncImage(
            model = avatar,
            contentDescription = null,
            modifier = modifier,
            placeholder = painterResource(R.drawable.ic_unknown_icon),
            error = painterResource(R.drawable.ic_unknown_icon),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Builds the amount label in one of three forms. Without a unit price it shows only the total.
 * Without a discount it shows the price, plus × and the count when the count is above one. With a
 * discount it shows that same text struck through, then the total.
 */
private fun sponsorAmountText(plan: SponsorPlan): AnnotatedString {
    val totalText = formatAmount(plan.totalAmount)
    val price = plan.price

    // A null price leaves nothing to compare against, so only the total is shown.
    if (price == null) return AnnotatedString(totalText)

    val originalTotal = plan.count * price
    // A discount exists only when the list total (count times price) beats the paid total by more
    // than DISCOUNT_EPSILON. This absorbs floating-point error in the multiplication, and a paid
    // total above the list total also counts as no discount. For example, price 10.0, count 2,
    // total 16.0 gives a difference of 4.0, which is a discount.
    val hasDiscount = originalTotal - plan.totalAmount > DISCOUNT_EPSILON
    // In the no-discount case the total is never shown. For count 1, price 5.2 and total 5.2 the
    // label is just CNY 5.20.
    if (!hasDiscount) {
        return AnnotatedString(
            buildString {
                append(formatAmount(price))
                if (plan.count > 1) {
                    append(" × ")
                    append(plan.count)
                }
            }
        )
    }

    // pushStyle and pop limit the strikethrough to the list-price part. The space and the paid
    // total after it are drawn plain, so price 10.0, count 2 and total 16.0 read as the struck-out
    // price with × 2, then CNY 16.00.
    return buildAnnotatedString {
        pushStyle(
            SpanStyle(textDecoration = TextDecoration.LineThrough)
        )
        append(
            buildString {
                append(formatAmount(price))
                if (plan.count > 1) {
                    append(" × ")
                    append(plan.count)
                }
            }
        )
        pop()
        append(' ')
        append(totalText)
    }
}

/**
 * Half of the smallest step that two decimal places can show. Differences below it would look
 * identical after formatting, so they are not treated as a discount.
 */
private const val DISCOUNT_EPSILON = 0.005

/**
 * Locale.ROOT keeps the decimal separator a dot on every device locale. %.2f rounds to two places,
 * so 5.2 becomes CNY 5.20 and 10.45 becomes CNY 10.45.
 */
private fun formatAmount(value: Double): String {
    return String.format(Locale.ROOT, "CNY %.2f", value)
}

@Composable
private fun SponsorItemsPreview() {
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) darkColorScheme() else lightColorScheme()
    ) {
        val effectClock = rememberSponsorEffectClock()
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            sponsorPreviewItems.forEach { sponsor ->
                SponsorItem(
                    sponsor = sponsor,
                    effectClock = effectClock,
                    outsideColor = onCardColor()
                )
            }
        }
    }
}



private val sponsorPreviewItems = listOf(
    Sponsor(
        SponsorUser("青蓝", ""),
        "2026/10/22",
        SponsorPlan("c1e7e62e", "咬过一口的青金石", 5.2, 5.2, 5.2)
    ),
    Sponsor(
        SponsorUser("一位名字特别长的赞助者", ""),
        "2026/10/23",
        SponsorPlan("c3a32536", "红🐱帽", 10.45, 10.45, 10.45)
    ),
    Sponsor(
        SponsorUser("令牌", ""),
        "2026/10/15",
        SponsorPlan("c4b309b8", "闪闪黄金令牌", 20.0, 16.0, 20.0)
    ),
    Sponsor(
        SponsorUser("绿星", ""),
        "2026/10/24",
        SponsorPlan("", "自选金额", 5.0, 5.0, 5.0)
    )
)

/**
 * Same frame, sizing and list layout as the full-list dialog, but the rows come straight from
 * report.list, so there is no loading or empty state. The first button runs onSupportClick instead
 * of refresh. Dismissing the dialog and pressing close both call onClose.
 */
@Composable
private fun LastMonthReportDialog(
    report: LastMonthSponsors,
    effectClock: SponsorEffectClock,
    outsideColor: Color,
    onSupportClick: () -> Unit,
    onClose: () -> Unit
) {
    AppDialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // As in the full-list dialog, the constraints give maxHeight for the Surface cap of
        // maxHeight minus 12.dp, never above the shared dialog maximum.
        BoxWithConstraints(
            modifier = Modifier
                .padding(16.dp)
                .heightIn(max = rememberDialogMaxHeight())
                .fillMaxHeight()
                .fillMaxWidth(0.6f),
            contentAlignment = Alignment.Center
        ) {
            Surface(
                modifier = Modifier
                    .padding(6.dp)
                    .fillMaxWidth()
                    .heightIn(max = (maxHeight - 12.dp).coerceAtMost(rememberDialogMaxHeight())),
                shape = MaterialTheme.shapes.extraLarge,
                color = cardColor(false),
                contentColor = onCardColor(),
                shadowElevation = 6.dp
            ) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.sponsors_last_month_title),
                            style = MaterialTheme.typography.titleMedium
                        )
                        // The launcher name is computed once and fills the summary string's
                        // placeholder, as in the full-list header.
                        val launcherName = remember { launcherName() }
                        Text(
                            text = stringResource(R.string.sponsors_last_month_summary, launcherName),
                            modifier = Modifier.alpha(0.7f),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // Each row in the report uses the effectClock passed in by the caller, while
                    // scroll state is kept locally. The non-filling weight lets the list shrink so
                    // the buttons below stay on screen.
                    val listState = rememberLazyListState()
                    LazyColumn(
                        modifier = Modifier
                            .fadeEdge(listState)
                            .weight(1f, fill = false),
                        state = listState,
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        items(report.list) { sponsor ->
                            SponsorItem(
                                sponsor = sponsor,
                                effectClock = effectClock,
                                outsideColor = outsideColor,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }
                    Row(
                        modifier = Modifier
                            .padding(bottom = 8.dp)
                            .padding(horizontal = 12.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Support and close each take half the row width, with 8.dp between them.
                        FilledTonalButton(
                            onClick = onSupportClick,
                            modifier = Modifier.weight(0.5f)
                        ) {
                            Text(stringResource(R.string.about_sponsor))
                        }
                        Button(
                            onClick = onClose,
                            modifier = Modifier.weight(0.5f)
                        ) {
                            Text(stringResource(R.string.generic_close))
                        }
                    }
                }
            }
        }
    }
}
