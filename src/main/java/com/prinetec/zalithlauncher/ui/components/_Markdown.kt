/*
 * Renders Markdown in Compose through the richtext library, either from a raw string parsed with
 * its CommonMark parser or from an already parsed AstNode. Both MarkdownView overloads wrap the
 * rendering in RichText, so every element below them uses one RichTextStyle. defaultRichTextStyle
 * builds that style from the current MaterialTheme. It sets bold coloured headings, monospace code
 * on a card-coloured background, table border colour, and link styles with a separate pressed
 * look. Because it reads the theme inside a composable, it picks up theme changes, and callers can
 * override single colours through its parameters.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.halilibo.richtext.commonmark.Markdown
import com.halilibo.richtext.markdown.AstBlockNodeComposer
import com.halilibo.richtext.markdown.BasicMarkdown
import com.halilibo.richtext.markdown.node.AstNode
import com.halilibo.richtext.ui.CodeBlockStyle
import com.halilibo.richtext.ui.ListStyle
import com.halilibo.richtext.ui.RichTextStyle
import com.halilibo.richtext.ui.TableStyle
import com.halilibo.richtext.ui.material3.RichText
import com.halilibo.richtext.ui.string.RichTextStringStyle
import com.prinetec.zalithlauncher.ui.theme.cardColor

/**
 * Takes Markdown source text, so the text is parsed by the CommonMark-based Markdown composable
 * inside RichText before rendering.
 */
@Composable
fun MarkdownView(
    content: String,
    modifier: Modifier = Modifier,
    richTextStyle: RichTextStyle = defaultRichTextStyle()
) {
    RichText(modifier = modifier, style = richTextStyle) {
        Markdown(content)
    }
}

/**
 * Use this overload when the caller already holds a parsed tree. A non-null astBlockNodeComposer
 * is passed unchanged to BasicMarkdown, which lets callers customise how block nodes are composed,
 * and null leaves the library default.
 */
@Composable
fun MarkdownView(
    node: AstNode,
    modifier: Modifier = Modifier,
    astBlockNodeComposer: AstBlockNodeComposer? = null,
    richTextStyle: RichTextStyle = defaultRichTextStyle()
) {
    RichText(modifier = modifier, style = richTextStyle) {
        BasicMarkdown(node, astBlockNodeComposer)
    }
}

/**
 * Default arguments are evaluated in order, so codeBackground's default reads
 * influencedByBackground. If a caller passes codeBackground explicitly, influencedByBackground has
 * no effect. The same codeBackground fills both fenced code blocks and inline code spans.
 * linkBackgroundColor is the secondary colour at 40% alpha and appears only in the pressed link
 * style.
 */
@Composable
fun defaultRichTextStyle(
    /**
     * Passed to cardColor when deriving the default code background
     */
    influencedByBackground: Boolean = true,
    codeBackground: Color = cardColor(influencedByBackground),
    headingColor: Color = MaterialTheme.colorScheme.primary,
    tableColor: Color = MaterialTheme.colorScheme.outlineVariant,
    linkColor: Color = MaterialTheme.colorScheme.secondary,
    linkBackgroundColor: Color = MaterialTheme.colorScheme.secondary.copy(alpha = 0.4f)
): RichTextStyle {
    // The heading lambda is remembered per headingColor, so it is only rebuilt when that colour
    // changes. The code block applies background before horizontalScroll, so the full-width
    // background stays put while wide lines scroll sideways; each block keeps its own scroll state.
    return RichTextStyle(
        headingStyle = remember(headingColor) {
            { level, textStyle ->
                when (level) {
                    // Levels 0 to 5 map to 34, 24, 20, 18, 16 and 14 sp, all bold in headingColor.
                    // Any other level falls to else and returns the incoming textStyle unchanged,
                    // so level 6 keeps whatever style the library supplied.
                    0 -> TextStyle(color = headingColor, fontSize = 34.sp, fontWeight = FontWeight.Bold)
                    1 -> TextStyle(color = headingColor, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                    2 -> TextStyle(color = headingColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    3 -> TextStyle(color = headingColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    4 -> TextStyle(color = headingColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    5 -> TextStyle(color = headingColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    else -> textStyle
                }
            }
        },
        listStyle = ListStyle(),
        codeBlockStyle = CodeBlockStyle(
            textStyle = MaterialTheme.typography.bodyMedium.copy(
                fontFamily = FontFamily.Monospace
            ),
            modifier = Modifier
                .fillMaxWidth()
                .background(codeBackground, shape = MaterialTheme.shapes.small)
                .composed { horizontalScroll(rememberScrollState()) },
            padding = 8.sp
        ),
        tableStyle = TableStyle(
            borderColor = tableColor
        ),
        stringStyle = RichTextStringStyle(
            codeStyle = SpanStyle(
                fontFamily = FontFamily.Monospace,
                background = codeBackground
            ),
            linkStyle = TextLinkStyles(
                style = SpanStyle(
                    color = linkColor,
                    fontWeight = FontWeight.Bold,
                    textDecoration = TextDecoration.Underline
                ),
                pressedStyle = SpanStyle(
                    color = linkColor,
                    fontWeight = FontWeight.Bold,
                    background = linkBackgroundColor,
                    textDecoration = TextDecoration.Underline
                )
            )
        )
    )
}
