/*
 * Shows a driver's wallet in one scrolling list under a gradient top bar: a balance card with a
 * withdraw button, today's earnings and a transaction history. Balance and today's earnings come
 * from view model state flows, while the history lives only in this screen's remembered state.
 * Tapping withdraw sets a flag that brings up the bottom sheet, which checks its amount and
 * account fields and hands them back to the screen. The screen then asks the view model to
 * withdraw and, on success, prepends a withdrawal entry and closes the sheet, while the private
 * section composables only lay out the values they are given.
 */
package com.example.ui.driver

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDownward
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.ManafeViewModel
import com.example.ui.components.BannerType
import com.example.ui.components.ToastHelper
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple
import com.example.ui.theme.cardBorder
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Entry composable for the screen. Material3 TopAppBar and ModalBottomSheet are experimental APIs,
 * hence the opt-in. onBack defaults to a no-op, so a host without navigation can still show the
 * screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DriverEarningsScreen(
    viewModel: ManafeViewModel,
    onBack: () -> Unit = {}
) {
    // collectAsState recomposes the screen whenever the view model emits a new balance, so the
    // card and the sheet both see the latest value after a withdrawal.
    val walletBalance by viewModel.driverWalletBalance.collectAsState()
    val todayEarnings by viewModel.driverTodayEarnings.collectAsState()
    // Decides whether the withdraw sheet is in composition. The balance card's button sets it
    // true, and dismissal or a successful withdrawal sets it false.
    var showWithdrawSheet by remember { mutableStateOf(false) }

    // History held only in this composable, seeded with four fixed entries. It survives
    // recomposition only: when the screen leaves composition or the activity is recreated, it is
    // rebuilt from these four seeds and any added withdrawals are gone. The view model never
    // receives this list.
    var transactions by remember {
        mutableStateOf(
            listOf(
                DriverTransaction("TX-901", "إيداع قيمة حجز رحلة صنعاء - عدن", "اليوم 08:30 ص", 50000.0, true, "حجز ركاب"),
                DriverTransaction("TX-902", "سحب أرباح إلى حساب الكريمي المميز", "أمس 04:15 م", 75000.0, false, "بنك الكريمي"),
                DriverTransaction("TX-903", "إيداع قيمة حجز رحلة تعز - إب", "22 أكتوبر 2026", 24000.0, true, "حجز ركاب"),
                DriverTransaction("TX-904", "سحب أرباح عبر محفظة ون كاش", "20 أكتوبر 2026", 40000.0, false, "محفظة OneCash")
            )
        )
    }

    // The top bar's container is transparent, so the horizontal gradient painted by its modifier
    // shows through. statusBarsPadding comes after background, so the gradient also fills the area
    // behind the status bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "💰 المحفظة والأرباح",
                        fontFamily = almaraiFontFamily,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        color = Color.White
                    )
                },
                navigationIcon = {
                    BackNavigationIcon(onBack)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent
                ),
                modifier = Modifier
                    .background(
                        Brush.horizontalGradient(
                            listOf(Color(0xFF1E0B4B), Color(0xFF4515C8))
                        )
                    )
                    .statusBarsPadding()
            )
        },
        containerColor = Color(0xFFF6F7FB)
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 90.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Each fixed block is a separate item, so the header sections and the transaction rows
            // scroll together in one lazy list.
            item {
                WalletBalanceSection(
                    balance = walletBalance,
                    onWithdrawClick = {
                        showWithdrawSheet = true
                    }
                )
            }
            item { SectionDivider() }

            item { TodayEarningsSection(todayEarnings = todayEarnings) }

            item { TransactionsHeader(transactions = transactions) }

            // One card per entry in list order, so a newly prepended withdrawal appears first.
            items(transactions) { tx ->
                TransactionCard(transaction = tx)
            }
        }
    }

    // The sheet is composed only while the flag is true. Leaving composition also discards the
    // field values the sheet remembers, so each opening starts from its defaults.
    if (showWithdrawSheet) {
        // The confirm callback runs only after the sheet's own check has passed, meaning the
        // amount is above zero and the account is not blank. withdrawBalance's Boolean result then
        // picks the branch below.
        DriverWithdrawBottomSheet(
            walletBalance = walletBalance,
            onDismiss = { showWithdrawSheet = false },
            onConfirmWithdraw = { amount, method, account ->
                val success = viewModel.withdrawBalance(amount)
                if (success) {
                    // The id uses the last four digits of the current epoch milliseconds, so it
                    // stays in 0..9999: for example 1700000012345 % 10000 = 2345 gives "TX-2345".
                    // The method field stores the chosen method with the entered account in
                    // parentheses, and TransactionCard shows it after the date.
                    val newTx = DriverTransaction(
                        id = "TX-${System.currentTimeMillis() % 10000}",
                        title = "سحب أرباح عبر $method",
                        date = "الآن",
                        amount = amount,
                        isDeposit = false,
                        method = "$method ($account)"
                    )
                    // Assigning a new list, rather than changing the old one, replaces the state
                    // value and triggers recomposition. Prepending keeps the newest entry first
                    // and raises the header count, for example from 4 to 5.
                    transactions = listOf(newTx) + transactions

                    // toInt truncates toward zero, so an amount of 1500.75 is announced as 1500.
                    ToastHelper.showBanner(
                        message = "تم إرسال طلب سحب ${amount.toInt()} ر.ي بنجاح إلى $method ✓",
                        title = "سحب الأرباح",
                        type = BannerType.SUCCESS
                    )
                    // The sheet closes only on success. On failure it stays open with the user's
                    // inputs intact, so the amount can be corrected.
                    showWithdrawSheet = false
                } else {
                    // No type argument is passed, so this banner uses showBanner's default type.
                    ToastHelper.showBanner(
                        message = "رصيدك الحالي غير كافٍ لسحب هذا المبلغ.",
                        title = "تعذر السحب"
                    )
                }
            }
        )
    }
}

/**
 * Small white bordered card with a muted caption over a bold value in the caller's color. The
 * modifier lets the caller set the width, as TodayEarningsSection does with fillMaxWidth.
 */
@Composable
fun EarningsStatBox(title: String, value: String, color: Color, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, cardBorder)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = title,
                fontFamily = almaraiFontFamily,
                fontSize = 11.sp,
                color = textSecondary
            )
            Text(
                text = value,
                fontFamily = almaraiFontFamily,
                fontWeight = FontWeight.Bold,
                fontSize = 13.sp,
                color = color
            )
        }
    }
}

/**
 * One history row. The leading side holds a direction icon plus the title, date and method, and
 * the trailing side holds the signed amount and status. isDeposit alone drives the icon, its tint
 * and background, the sign and the amount color together.
 */
@Composable
fun TransactionCard(transaction: DriverTransaction) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, cardBorder)
    ) {
        // SpaceBetween pushes the two groups to opposite edges. In a right-to-left layout the
        // leading group sits on the right.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Transaction direction icon in a tinted circle
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(if (transaction.isDeposit) Color(0xFFD1FAE5) else Color(0xFFFEE2E2)),
                    contentAlignment = Alignment.Center
                ) {
                    // A down arrow in green on pale green marks a deposit, and an up arrow in red
                    // on pale red marks a withdrawal. contentDescription is null, so the signed
                    // amount text carries the meaning.
                    Icon(
                        imageVector = if (transaction.isDeposit) Icons.Rounded.ArrowDownward else Icons.Rounded.ArrowUpward,
                        contentDescription = null,
                        tint = if (transaction.isDeposit) Color(0xFF059669) else Color(0xFFDC2626),
                        modifier = Modifier.size(20.dp)
                    )
                }
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(
                        text = transaction.title,
                        fontFamily = almaraiFontFamily,
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp,
                        color = textPrimary
                    )
                    // Date and method share one line, separated by a bullet. For withdrawals made
                    // on this screen, method already includes the account in parentheses.
                    Text(
                        text = "${transaction.date} • ${transaction.method}",
                        fontFamily = almaraiFontFamily,
                        fontSize = 11.sp,
                        color = textSecondary
                    )
                }
            }
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // The sign comes from isDeposit, not from the value, and toInt drops the fraction.
                // For example, a 24000.0 deposit shows as +24000 followed by the currency label.
                Text(
                    text = "${if (transaction.isDeposit) "+" else "-"}${transaction.amount.toInt()} ر.ي",
                    fontFamily = almaraiFontFamily,
                    fontWeight = FontWeight.ExtraBold,
                    fontSize = 14.sp,
                    color = if (transaction.isDeposit) Color(0xFF059669) else Color(0xFFDC2626)
                )
                // The status text is tinted green whatever its value.
                Text(
                    text = transaction.status,
                    fontFamily = almaraiFontFamily,
                    fontSize = 10.5.sp,
                    color = Color(0xFF059669)
                )
            }
        }
    }
}

// ──────────────────────────── BOTTOM SHEETS ────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DriverWithdrawBottomSheet(
    walletBalance: Double,
    onDismiss: () -> Unit,
    onConfirmWithdraw: (Double, String, String) -> Unit
) {
    // Selection starts on the first entry of methods, because this string matches it exactly. Rows
    // are selected by string equality, so this default must stay identical to a list entry for a
    // row to look selected at start.
    var selectedMethod by remember { mutableStateOf("بنك الكريمي المميز") }
    // The amount field starts prefilled with the text 50000. It is parsed only when the confirm
    // button is pressed.
    var amountInput by remember { mutableStateOf("50000") }
    // The account field starts empty, so confirming without typing fails the blank check.
    var accountNumberInput by remember { mutableStateOf("") }
    
    // The list is rebuilt on each recomposition, and its order is the order of the rows shown.
    val methods = listOf("بنك الكريمي المميز", "محفظة ون كاش (OneCash)", "محفظة جيب (Jeeb)", "حوالة النجم إكسبرس", "حوالة الامتياز")

    // Dismissing by swipe or scrim calls onDismiss, which the screen uses to clear its flag. No
    // amount or method is passed back on dismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = "طلب سحب الأرباح",
                fontFamily = almaraiFontFamily,
                fontWeight = FontWeight.Bold,
                fontSize = 17.sp,
                color = textPrimary
            )
            Text(
                text = "اختر المحفظة أو الحساب البنكي لاستلام أرباحك فورياً:",
                fontFamily = almaraiFontFamily,
                fontSize = 12.5.sp,
                color = textSecondary
            )
            
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each method becomes a selectable row. Tapping writes the method string into
                // selectedMethod, which recomposes all rows, so only the matching row gets the
                // purple fill, purple border, bold text and check icon.
                methods.forEach { method ->
                    val isSelected = method == selectedMethod
                    // clip comes before clickable, so the touch ripple is cut to the same rounded
                    // corners as the Surface shape.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .clickable { selectedMethod = method },
                        shape = RoundedCornerShape(10.dp),
                        color = if (isSelected) Color(0xFFEDE9FE) else Color(0xFFF9FAFB),
                        border = BorderStroke(1.dp, if (isSelected) brandPurple else cardBorder)
                    ) {
                        Row(
                            modifier = Modifier
                                .padding(12.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text(
                                text = method,
                                fontFamily = almaraiFontFamily,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                                fontSize = 13.sp,
                                color = textPrimary
                            )
                            if (isSelected) {
                                Icon(
                                    imageVector = Icons.Rounded.CheckCircle,
                                    contentDescription = null,
                                    tint = brandPurple,
                                    modifier = Modifier.size(18.dp)
                                )
                            }
                        }
                    }
                }
            }

            // Free text with no filtering. Any value with at least one non-whitespace character
            // passes the confirm check.
            OutlinedTextField(
                value = accountNumberInput,
                onValueChange = { accountNumberInput = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = {
                    Text(text = "رقم الحساب / رقم الجوال لاستقبال الحوالة:", fontFamily = almaraiFontFamily, fontSize = 12.sp)
                },
                placeholder = {
                    Text(text = "أدخل رقم الحساب", fontFamily = almaraiFontFamily, fontSize = 12.sp)
                },
                shape = RoundedCornerShape(10.dp)
            )

            // No keyboard type or input filter is set, so letters can be typed. Such text is
            // rejected only at confirm time, by the parse.
            OutlinedTextField(
                value = amountInput,
                onValueChange = { amountInput = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = {
                    Text(text = "المبلغ المراد سحبه (ر.ي):", fontFamily = almaraiFontFamily, fontSize = 12.sp)
                },
                shape = RoundedCornerShape(10.dp)
            )

            Button(
                onClick = {
                    val amount = amountInput.toDoubleOrNull() ?: 0.0
                    if (amount > 0.0 && !accountNumberInput.isBlank()) {
                        // Sends the parsed amount, the selected method label and the raw account
                        // text. The comparison with the balance happens in the screen's callback,
                        // through withdrawBalance.
                        onConfirmWithdraw(amount, selectedMethod, accountNumberInput)
                    } else {
                        // A failed check leaves the sheet open and the fields unchanged.
                        ToastHelper.showBanner(message = "يرجى إدخال رقم الحساب والمبلغ بشكل صحيح.")
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = brandPurple
                )
            ) {
                Text(
                    text = "تأكيد سحب الأرباح فوراً",
                    fontFamily = almaraiFontFamily,
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp
                )
            }
        }
    }
}

// ──────────────────────────── SECTIONS ────────────────────────────

@Composable
private fun BackNavigationIcon(onBack: () -> Unit) {
    // Wraps EarningsBackIcon in an IconButton, so a tap calls onBack.
    IconButton(onClick = onBack) {
        EarningsBackIcon()
    }
}

/**
 * The gradient wallet card: current balance, its currency and the withdraw button.
 */
@Composable
private fun WalletBalanceSection(balance: Double, onWithdrawClick: () -> Unit) {
    // The card's container is transparent, so what shows is the gradient drawn on the inner
    // column, the same two-color gradient as the top bar.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent)
    ) {
        // background comes before padding, so the gradient fills the whole card, including the
        // 18dp padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.horizontalGradient(listOf(Color(0xFF1E0B4B), Color(0xFF4515C8))))
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // White at 80% alpha keeps the caption visually below the balance figure.
                Text("الرصيد القابل للسحب", fontFamily = almaraiFontFamily, fontSize = 12.5.sp, color = Color.White.copy(alpha = 0.8f))
                Surface(shape = RoundedCornerShape(8.dp), color = Color.White.copy(alpha = 0.12f)) {
                    WalletCurrencyLabel()
                }
            }
            // The balance is truncated to a whole number, so 125000.9 shows as 125000.
            Text(
                text = "${balance.toInt()} ر.ي",
                fontFamily = almaraiFontFamily,
                fontWeight = FontWeight.ExtraBold,
                fontSize = 26.sp,
                color = Color.White
            )
            // Only calls onWithdrawClick, which sets the screen's flag. The sheet and all input
            // checks are handled elsewhere.
            Button(
                onClick = onWithdrawClick,
                modifier = Modifier.fillMaxWidth().height(44.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFFD54F))
            ) {
                // Calls invoke on WithdrawButtonContent inside the button's content.
                with(WithdrawButtonContent) { invoke() }
            }
        }
    }
}

@Composable
private fun SectionDivider() {
    // Thin line in the card border color between the balance card and today's earnings.
    HorizontalDivider(thickness = 0.8.dp, color = cardBorder)
}

@Composable
private fun TodayEarningsSection(todayEarnings: Double) {
    // Today's earnings in green at full width, with the fraction dropped by toInt.
    EarningsStatBox(
        title = "أرباح اليوم",
        value = "${todayEarnings.toInt()} ر.ي",
        color = Color(0xFF059669),
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun TransactionsHeader(transactions: List<DriverTransaction>) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("سجل العمليات", fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, fontSize = 15.sp, color = textPrimary)
        // The count follows the list size, so it updates when a withdrawal is prepended. The word
        // after the number stays the same for every count.
        Text("${transactions.size} عمليات", fontFamily = almaraiFontFamily, fontSize = 11.5.sp, color = textSecondary)
    }
}
