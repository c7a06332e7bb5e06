package io.github.rosemoe.sora;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int autoCompleteEnabled = 2130968648;
        public static int codeEditorStyle = 2130968830;
        public static int cursorBlinkPeriod = 2130968980;
        public static int dividerMargin = 2130969020;
        public static int dividerWidth = 2130969025;
        public static int highlightBracketPair = 2130969239;
        public static int highlightCurrentBlock = 2130969240;
        public static int highlightCurrentLine = 2130969241;
        public static int horizontalScrollbarEnabled = 2130969254;
        public static int ligatures = 2130969418;
        public static int lineNumberVisible = 2130969421;
        public static int lnPanelPosition = 2130969451;
        public static int lnPanelPositionMode = 2130969452;
        public static int pinLineNumber = 2130969769;
        public static int renderFunctionChars = 2130969822;
        public static int scalable = 2130969837;
        public static int scrollbarThumbHorizontal = 2130969842;
        public static int scrollbarThumbVertical = 2130969843;
        public static int scrollbarTrackHorizontal = 2130969844;
        public static int scrollbarTrackVertical = 2130969845;
        public static int symbolCompletionEnabled = 2130970007;
        public static int tabWidth = 2130970037;
        public static int text = 2130970044;
        public static int textSize = 2130970121;
        public static int verticalScrollbarEnabled = 2130970236;
        public static int wordwrapMode = 2130970274;

        private attr() {
        }
    }

    public static final class id {
        public static int basic = 2131361894;
        public static int diagnostic_container_message = 2131361961;
        public static int diagnostic_container_quickfix = 2131361962;
        public static int diagnostic_tooltip_brief_message = 2131361963;
        public static int diagnostic_tooltip_detailed_message = 2131361964;
        public static int diagnostic_tooltip_more_actions = 2131361965;
        public static int diagnostic_tooltip_preferred_action = 2131361966;
        public static int fixed = 2131362067;
        public static int follow = 2131362072;
        public static int magnifier_image_view = 2131362130;
        public static int off = 2131362216;
        public static int panel_btn_copy = 2131362243;
        public static int panel_btn_cut = 2131362244;
        public static int panel_btn_long_select = 2131362245;
        public static int panel_btn_paste = 2131362246;
        public static int panel_btn_select_all = 2131362247;
        public static int panel_hv = 2131362248;
        public static int panel_root = 2131362249;
        public static int result_item_desc = 2131362273;
        public static int result_item_detail = 2131362274;
        public static int result_item_image = 2131362275;
        public static int result_item_label = 2131362276;
        public static int standard = 2131362337;

        private id() {
        }
    }

    public static final class layout {
        public static int default_completion_result_item = 2131558429;
        public static int diagnostic_tooltip_window = 2131558445;
        public static int magnifier_popup = 2131558469;
        public static int text_compose_panel = 2131558528;

        private layout() {
        }
    }

    public static final class string {
        public static int sora_editor_clip_text_length_too_large = 2131887788;
        public static int sora_editor_diagnostics_more_actions = 2131887789;
        public static int sora_editor_editor_formatting = 2131887790;
        public static int sora_editor_editor_search_busy = 2131887791;
        public static int sora_editor_editor_search_replacing = 2131887792;
        public static int sora_editor_last = 2131887793;
        public static int sora_editor_long_select = 2131887794;
        public static int sora_editor_more = 2131887795;
        public static int sora_editor_next = 2131887796;
        public static int sora_editor_replace = 2131887797;
        public static int sora_editor_replaceAll = 2131887798;
        public static int sora_editor_replacement = 2131887799;
        public static int sora_editor_text_to_search = 2131887800;

        private string() {
        }
    }

    public static final class drawable {
        public static int baseline_more_vert_24 = 2131230841;
        public static int editor_text_select_start = 2131230862;
        public static int ic_more_vert_black_20dp = 2131231061;
        public static int ic_sora_handle_drop = 2131231091;
        public static int line_break = 2131231188;
        public static int magnifier_background = 2131231224;
        public static int round_content_copy_20 = 2131231322;
        public static int round_content_cut_20 = 2131231323;
        public static int round_content_paste_20 = 2131231324;
        public static int round_save_20 = 2131231325;
        public static int round_select_all_20 = 2131231326;
        public static int softwrap_left = 2131231327;
        public static int softwrap_right = 2131231328;

        private drawable() {
        }
    }

    public static final class color {
        public static int defaultSymbolInputBackgroundColor = 2131099695;
        public static int defaultSymbolInputTextColor = 2131099696;
        public static int textActionNameColor = 2131100615;

        private color() {
        }
    }

    public static final class anim {
        public static int anim_diagnostic_tooltip_window_enter = 2130771980;
        public static int anim_diagnostic_tooltip_window_exit = 2130771981;
        public static int anim_text_action_popup_enter = 2130771982;
        public static int anim_text_action_popup_exit = 2130771983;

        private anim() {
        }
    }

    public static final class style {
        public static int diagnostic_popup_animation = 2131953177;
        public static int text_action_popup_animation = 2131953181;

        private style() {
        }
    }

    public static final class styleable {
        public static int CodeEditor_autoCompleteEnabled = 0;
        public static int CodeEditor_cursorBlinkPeriod = 1;
        public static int CodeEditor_dividerMargin = 2;
        public static int CodeEditor_dividerWidth = 3;
        public static int CodeEditor_highlightBracketPair = 4;
        public static int CodeEditor_highlightCurrentBlock = 5;
        public static int CodeEditor_highlightCurrentLine = 6;
        public static int CodeEditor_horizontalScrollbarEnabled = 7;
        public static int CodeEditor_ligatures = 8;
        public static int CodeEditor_lineNumberVisible = 9;
        public static int CodeEditor_lnPanelPosition = 10;
        public static int CodeEditor_lnPanelPositionMode = 11;
        public static int CodeEditor_pinLineNumber = 12;
        public static int CodeEditor_renderFunctionChars = 13;
        public static int CodeEditor_scalable = 14;
        public static int CodeEditor_scrollbarThumbHorizontal = 15;
        public static int CodeEditor_scrollbarThumbVertical = 16;
        public static int CodeEditor_scrollbarTrackHorizontal = 17;
        public static int CodeEditor_scrollbarTrackVertical = 18;
        public static int CodeEditor_symbolCompletionEnabled = 19;
        public static int CodeEditor_tabWidth = 20;
        public static int CodeEditor_text = 21;
        public static int CodeEditor_textSize = 22;
        public static int CodeEditor_verticalScrollbarEnabled = 23;
        public static int CodeEditor_wordwrapMode = 24;
        public static int[] CodeEditor = {
            R.attr.autoCompleteEnabled, R.attr.cursorBlinkPeriod, R.attr.dividerMargin, R.attr.dividerWidth, R.attr.highlightBracketPair, R.attr.highlightCurrentBlock, R.attr.highlightCurrentLine, R.attr.horizontalScrollbarEnabled, R.attr.ligatures, R.attr.lineNumberVisible, R.attr.lnPanelPosition, R.attr.lnPanelPositionMode, R.attr.pinLineNumber, R.attr.renderFunctionChars, R.attr.scalable, R.attr.scrollbarThumbHorizontal, R.attr.scrollbarThumbVertical, R.attr.scrollbarTrackHorizontal, R.attr.scrollbarTrackVertical, R.attr.symbolCompletionEnabled, R.attr.tabWidth, R.attr.text, R.attr.textSize, R.attr.verticalScrollbarEnabled, R.attr.wordwrapMode
        };

        private styleable() {
        }
    }
}
