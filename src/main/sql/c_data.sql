-- Course data for assets/db/c_data.db, written for this project (build: sqlite3 c_data.db < c_data.sql).
-- Column order follows the app's positional cursor reads; see the comment above each table.
PRAGMA user_version = 2; -- DatabaseHelper.dataDbVersion
BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Chapters. 0 chapter number (LevelInfo.levelId, chapter test number), 1 key (content/exercise/Questions catId),
-- 2 title shown in lists, 3 level BAS/ADV, 4 description.
CREATE TABLE questionCat (
    catIndex INTEGER NOT NULL,
    catId TEXT NOT NULL PRIMARY KEY,
    catName TEXT NOT NULL,
    catLevel TEXT NOT NULL,
    description TEXT NOT NULL
);
INSERT INTO questionCat VALUES (1, 'BAS01', 'Data Types and Variables', 'BAS', 'Integer types, sizes, signed and unsigned values and the integer promotions.');
INSERT INTO questionCat VALUES (2, 'BAS02', 'Operators and Expressions', 'BAS', 'Precedence, integer division and remainder, side effects and sequence points.');
INSERT INTO questionCat VALUES (3, 'BAS03', 'Pointers and Arrays', 'BAS', 'Addresses, dereferencing, how arrays decay to pointers and pointer arithmetic.');
INSERT INTO questionCat VALUES (1, 'ADV01', 'Declarations and const', 'ADV', 'Reading complex declarations, const with pointers and typedef.');
INSERT INTO questionCat VALUES (2, 'ADV02', 'Memory and Dynamic Allocation', 'ADV', 'Storage durations, malloc, free, realloc and dangling pointers.');
INSERT INTO questionCat VALUES (3, 'ADV03', 'Preprocessor and Linkage', 'ADV', 'Macro pitfalls, static and extern, header files and include guards.');

-- Chapter pages. 2 page body (LearnChapterActivity.showSlideContent); HTML with PCSTART/PCEND code and BOXSTART/BOXEND notes.
CREATE TABLE content (
    catId TEXT NOT NULL,
    slideId INTEGER NOT NULL,
    content TEXT NOT NULL,
    PRIMARY KEY (catId, slideId)
);
INSERT INTO content VALUES ('BAS01', 1, '<b>Integer types</b>
C has the integer types char, short, int, long and long long. The standard fixes only their minimum ranges: int has at least 16 bits, long at least 32 and long long at least 64. Use sizeof to see the sizes on your machine.

PCSTART#include &lt;stdio.h&gt;

int main(void)
{
    printf("char %zu, int %zu, long %zu\n",
           sizeof(char), sizeof(int), sizeof(long));
    return 0;
}PCEND

BOXSTARTsizeof(char) is 1 by definition. sizeof gives a value of type size_t, printed with %zu.BOXEND');
INSERT INTO content VALUES ('BAS01', 2, '<b>Signed and unsigned</b>
Unsigned arithmetic wraps around modulo 2 to the power N. Overflow of a signed type is undefined behaviour. When a signed and an unsigned operand of the same rank meet, the signed one is converted to unsigned.

PCSTARTint i = -1;
unsigned int u = 1;

if (i &lt; u)
    printf("less\n");
else
    printf("not less\n");   /* this one is printed */PCEND

BOXSTART-1 converted to unsigned int becomes UINT_MAX, which is larger than 1.BOXEND');
INSERT INTO content VALUES ('BAS01', 3, '<b>Integer promotions</b>
Operands of type char and short are promoted to int before arithmetic. That is why the sum of two unsigned char values can be larger than 255.

PCSTARTunsigned char a = 200, b = 100;
int sum = a + b;          /* 300: the addition is done in int */
unsigned char c = a + b;  /* 44: 300 reduced modulo 256 */PCEND');

INSERT INTO content VALUES ('BAS02', 1, '<b>Precedence and associativity</b>
Precedence decides how an expression is grouped, not the order in which its operands are evaluated. Some groupings surprise people:

PCSTARTif (flags &amp; MASK == 0)     /* means flags &amp; (MASK == 0) */
if ((flags &amp; MASK) == 0)   /* what was meant */

int *p[10];    /* array of 10 pointers to int */
int (*q)[10];  /* pointer to an array of 10 int */PCEND

BOXSTARTWhen in doubt, add parentheses. They cost nothing.BOXEND');
INSERT INTO content VALUES ('BAS02', 2, '<b>Division and remainder</b>
Dividing two integers truncates toward zero (since C99). The remainder takes the sign of the left operand, so (a / b) * b + a % b == a always holds.

PCSTART 7 / 2     /*  3 */
-7 / 2     /* -3 */
-7 % 2     /* -1 */
7.0 / 2    /* 3.5: one operand is a double */PCEND');
INSERT INTO content VALUES ('BAS02', 3, '<b>Side effects and sequence points</b>
Changing a variable twice, or reading it for another purpose while changing it, with no sequence point in between is undefined behaviour. The operators &amp;&amp;, ||, ?: and the comma operator are sequence points; the commas between function arguments are not.

PCSTARTi = i++ + 1;               /* undefined */
a[i] = i++;                /* undefined */
printf("%d %d", i, i++);   /* undefined */
if (p != NULL &amp;&amp; *p == 0)  /* fine: left side first */PCEND');

INSERT INTO content VALUES ('BAS03', 1, '<b>Pointers</b>
A pointer holds the address of an object. The unary &amp; gives an address and the unary * follows one.

PCSTARTint x = 10;
int *p = &amp;x;
*p = 20;              /* x is now 20 */
printf("%d\n", x);PCEND

BOXSTARTFollowing a null or uninitialised pointer is undefined behaviour.BOXEND');
INSERT INTO content VALUES ('BAS03', 2, '<b>Arrays are not pointers</b>
In most expressions an array is converted to a pointer to its first element. The exceptions are sizeof, unary &amp; and a string literal that initialises an array. A parameter declared as an array is really a pointer.

PCSTARTvoid f(int a[10])
{
    printf("%zu\n", sizeof a);    /* sizeof(int *) */
}

int main(void)
{
    int arr[10];
    printf("%zu\n", sizeof arr);  /* 10 * sizeof(int) */
    f(arr);
    return 0;
}PCEND');
INSERT INTO content VALUES ('BAS03', 3, '<b>Pointer arithmetic</b>
Adding n to a pointer moves it by n elements, not n bytes. a[i] is defined as *(a + i), which is why i[a] works too.

PCSTARTint a[4] = {1, 2, 3, 4};
int *p = a;
p += 2;                /* points to a[2] */
printf("%d\n", *p);    /* 3 */
printf("%d\n", 3[a]);  /* 4 */PCEND

BOXSTARTA pointer may point one past the last element of an array, but must not be followed there.BOXEND');

INSERT INTO content VALUES ('ADV01', 1, '<b>Reading declarations</b>
Start at the name, read right while you can ([] and ()), then left (*), and step out of each pair of parentheses.

PCSTARTchar *argv[];      /* argv: array of pointers to char */
int (*fp)(int);    /* fp: pointer to function taking int, returning int */
void (*signal(int sig, void (*func)(int)))(int);
/* signal: function returning a pointer to a function
   taking int and returning void */PCEND');
INSERT INTO content VALUES ('ADV01', 2, '<b>const and pointers</b>
const applies to what is on its left, or to what is on its right when nothing is on its left.

PCSTARTconst int *p;              /* pointer to const int: *p is read-only */
int const *q;              /* the same as p */
int *const r = &amp;x;         /* const pointer: r cannot change */
const int *const s = &amp;x;   /* neither can change */PCEND

BOXSTARTconst in C means read-only, not constant: a const int is not a constant expression, so it cannot size an array at file scope.BOXEND');
INSERT INTO content VALUES ('ADV01', 3, '<b>typedef</b>
typedef gives a new name to a type. It makes hard declarations readable, and unlike a macro it names a whole type:

PCSTART#define PINT int *
typedef int *pint;

PINT a, b;   /* a is int *, b is int */
pint c, d;   /* both are int * */

typedef void (*handler)(int);
handler signal(int sig, handler func);PCEND');

INSERT INTO content VALUES ('ADV02', 1, '<b>Where objects live</b>
Objects with static storage duration (globals and static locals) exist for the whole run. Automatic objects (ordinary locals) live until their block ends. Allocated objects live from malloc until free.

PCSTARTint counter;             /* static storage, starts at 0 */

int *bad(void)
{
    int local = 5;
    return &amp;local;        /* wrong: local dies when bad returns */
}PCEND

BOXSTARTNever return the address of an automatic variable.BOXEND');
INSERT INTO content VALUES ('ADV02', 2, '<b>malloc and free</b>
malloc returns a pointer to uninitialised memory, or NULL when it fails. Every successful allocation needs exactly one free.

PCSTARTint *v = malloc(n * sizeof *v);
if (v == NULL)
    return -1;
for (size_t i = 0; i &lt; n; i++)
    v[i] = 0;
free(v);
v = NULL;               /* no dangling pointer left */PCEND');
INSERT INTO content VALUES ('ADV02', 3, '<b>realloc</b>
realloc may move the block. Keep the old pointer until you know the call worked, or the memory leaks when it fails.

PCSTARTint *tmp = realloc(v, 2 * n * sizeof *v);
if (tmp == NULL) {
    free(v);            /* v is still valid here */
    return -1;
}
v = tmp;
n *= 2;PCEND');

INSERT INTO content VALUES ('ADV03', 1, '<b>Macro pitfalls</b>
A macro is text substitution. Put parentheses around every parameter and around the whole body, and beware of arguments with side effects.

PCSTART#define SQUARE(x) x * x
SQUARE(1 + 2)       /* 1 + 2 * 1 + 2, which is 5 */

#define SQUARE2(x) ((x) * (x))
SQUARE2(1 + 2)      /* 9 */
SQUARE2(i++)        /* undefined: i changes twice */PCEND');
INSERT INTO content VALUES ('ADV03', 2, '<b>static and extern</b>
At file scope, static gives a name internal linkage: it is visible only in its own source file. extern declares a name that is defined elsewhere.

PCSTART/* a.c */
int shared = 1;          /* external linkage */
static int hidden = 2;   /* internal linkage */

/* b.c */
extern int shared;       /* the one defined in a.c */PCEND

BOXSTARTInside a function static means something else: the local keeps its value between calls.BOXEND');
INSERT INTO content VALUES ('ADV03', 3, '<b>Header files</b>
Put declarations in headers and definitions in .c files. Guard each header so that including it twice does no harm.

PCSTART#ifndef LIST_H
#define LIST_H

struct node {
    int value;
    struct node *next;
};

void list_push(struct node **head, int value);

#endif /* LIST_H */PCEND');

-- Exercises: each row is one task and its solution. 1 task number, 2 task text, 3 solution (plain text, both views).
CREATE TABLE exercise (
    catId TEXT NOT NULL,
    slideId INTEGER NOT NULL,
    task TEXT NOT NULL,
    solution TEXT NOT NULL,
    PRIMARY KEY (catId, slideId)
);
INSERT INTO exercise VALUES ('BAS01', 1, 'Write a program that prints the size in bytes of char, short, int, long and long long.', '#include <stdio.h>

int main(void)
{
    printf("char: %zu\n", sizeof(char));
    printf("short: %zu\n", sizeof(short));
    printf("int: %zu\n", sizeof(int));
    printf("long: %zu\n", sizeof(long));
    printf("long long: %zu\n", sizeof(long long));
    return 0;
}');
INSERT INTO exercise VALUES ('BAS01', 2, 'Print the largest int and the largest unsigned int, using the macros from limits.h.', '#include <limits.h>
#include <stdio.h>

int main(void)
{
    printf("INT_MAX = %d\n", INT_MAX);
    printf("UINT_MAX = %u\n", UINT_MAX);
    return 0;
}');
INSERT INTO exercise VALUES ('BAS02', 1, 'Write a function that returns 1 when an int is even and 0 when it is odd, without the % operator.', 'int is_even(int n)
{
    return (n & 1) == 0;
}');
INSERT INTO exercise VALUES ('BAS02', 2, 'Write a function that divides two positive ints and rounds the result to the nearest integer.', 'int div_round(int a, int b)
{
    return (a + b / 2) / b;
}');
INSERT INTO exercise VALUES ('BAS03', 1, 'Write a function that swaps two ints through pointers.', 'void swap(int *a, int *b)
{
    int t = *a;
    *a = *b;
    *b = t;
}');
INSERT INTO exercise VALUES ('BAS03', 2, 'Write a function that returns the length of a string without strlen, using pointer arithmetic.', '#include <stddef.h>

size_t my_strlen(const char *s)
{
    const char *p = s;
    while (*p != ''\0'')
        p++;
    return (size_t)(p - s);
}');
INSERT INTO exercise VALUES ('ADV01', 1, 'Declare fp as a pointer to a function taking two ints and returning an int, point it at a function add and call it.', '#include <stdio.h>

int add(int a, int b)
{
    return a + b;
}

int main(void)
{
    int (*fp)(int, int) = add;
    printf("%d\n", fp(2, 3));
    return 0;
}');
INSERT INTO exercise VALUES ('ADV01', 2, 'Write a function that prints an array of ints and promises, through its parameter type, not to change it.', '#include <stddef.h>
#include <stdio.h>

void print_all(const int *a, size_t n)
{
    for (size_t i = 0; i < n; i++)
        printf("%d\n", a[i]);
}');
INSERT INTO exercise VALUES ('ADV02', 1, 'Write a function that returns a newly allocated copy of a string. The caller frees it.', '#include <stdlib.h>
#include <string.h>

char *copy_string(const char *s)
{
    size_t len = strlen(s) + 1;
    char *d = malloc(len);
    if (d != NULL)
        memcpy(d, s, len);
    return d;
}');
INSERT INTO exercise VALUES ('ADV02', 2, 'Write a function that appends an int to a growing array, doubling its capacity with realloc when it is full. Return 0 on success and -1 on failure.', '#include <stdlib.h>

int push(int **v, size_t *len, size_t *cap, int x)
{
    if (*len == *cap) {
        size_t ncap = *cap ? *cap * 2 : 4;
        int *tmp = realloc(*v, ncap * sizeof **v);
        if (tmp == NULL)
            return -1;
        *v = tmp;
        *cap = ncap;
    }
    (*v)[(*len)++] = x;
    return 0;
}');
INSERT INTO exercise VALUES ('ADV03', 1, 'Write a macro MAX(a, b) that works for any expressions, and say what it does with arguments that have side effects.', '#define MAX(a, b) ((a) > (b) ? (a) : (b))

/* The larger argument is evaluated twice, so MAX(i++, j)
   may increment i twice. Use a function for such arguments. */');
INSERT INTO exercise VALUES ('ADV03', 2, 'Write a function that returns how many times it has been called, without a global variable.', 'int next_count(void)
{
    static int count = 0;
    return ++count;
}');

-- Tests. 3 chapter key (questionCat.catId), 4 question, 5-8 options a-d, 9 answer a/b/c/d, 10 explanation (TestsActivity.showQuestion).
-- testCat: BEG, INT (the app asks for "PRO"), EXP, and BAS/ADV chapter tests whose testNumber is the chapter number.
CREATE TABLE Questions (
    questionId INTEGER PRIMARY KEY,
    testCat TEXT NOT NULL,
    testNumber INTEGER NOT NULL,
    catId TEXT NOT NULL,
    question TEXT NOT NULL,
    optionA TEXT NOT NULL,
    optionB TEXT NOT NULL,
    optionC TEXT NOT NULL,
    optionD TEXT NOT NULL,
    answer TEXT NOT NULL,
    explanation TEXT
);
CREATE INDEX QuestionsByTest ON Questions (testCat, testNumber);

INSERT INTO Questions (testCat, testNumber, catId, question, optionA, optionB, optionC, optionD, answer, explanation) VALUES
('BAS', 1, 'BAS01', 'What is sizeof(char) in C?', '1', '2', 'It depends on the compiler', '8', 'a', 'sizeof(char) is 1 by definition; a byte is whatever size a char has.'),
('BAS', 1, 'BAS01', 'int i = -1;
unsigned int u = 1;
What is the value of (i < u)?', '1', '0', '-1', 'It does not compile', 'b', 'i is converted to unsigned int and becomes UINT_MAX, which is not less than 1.'),
('BAS', 1, 'BAS01', 'unsigned char a = 200, b = 100;
What is the value of the expression a + b?', '44', '255', '300', 'Undefined', 'c', 'Both operands are promoted to int before the addition, so the result is the int 300.'),
('BAS', 2, 'BAS02', 'What is the value of -7 / 2 in C99 and later?', '-4', '-3', '-3.5', 'Implementation-defined', 'b', 'Integer division truncates toward zero.'),
('BAS', 2, 'BAS02', 'How is flags & MASK == 0 grouped?', '(flags & MASK) == 0', 'flags & (MASK == 0)', 'It is a syntax error', '(flags == 0) & MASK', 'b', '== has a higher precedence than the bitwise &.'),
('BAS', 2, 'BAS02', 'Which of these is a sequence point?', 'The + operator', 'The comma between function arguments', 'The && operator', 'The = operator', 'c', '&& evaluates its left operand completely before its right operand.'),
('BAS', 3, 'BAS03', 'int a[4] = {1, 2, 3, 4};
int *p = a + 1;
What is *(p + 2)?', '2', '3', '4', 'Undefined', 'c', 'p points to a[1], so p + 2 points to a[3], which holds 4.'),
('BAS', 3, 'BAS03', 'Inside void f(int a[10]), what is sizeof a?', '10', '10 * sizeof(int)', 'sizeof(int *)', '0', 'c', 'A parameter declared as an array is a pointer.'),
('BAS', 3, 'BAS03', 'Which expression means the same as a[i]?', '*a + i', '*(a + i)', '&a + i', 'a + *i', 'b', 'Subscripting is defined as *(a + i).'),
('ADV', 1, 'ADV01', 'What is fp in: int (*fp)(int);', 'A function returning a pointer to int', 'A pointer to a function taking int and returning int', 'An array of int', 'A pointer to int', 'b', 'The parentheses bind * to fp first, then (int) makes it a function.'),
('ADV', 1, 'ADV01', 'Given int x; int *const r = &x;
Which statement is an error?', '*r = 5;', 'r = NULL;', 'x = 5;', 'int y = *r;', 'b', 'r is a const pointer; what it points to may change, r may not.'),
('ADV', 1, 'ADV01', '#define PINT int *
PINT a, b;
What is the type of b?', 'int *', 'int', 'int **', 'It does not compile', 'b', 'The text expands to int * a, b; so only a is a pointer.'),
('ADV', 2, 'ADV02', 'What does malloc return when it cannot allocate the memory?', 'NULL', 'An uninitialised pointer', 'Nothing: it ends the program', 'A pointer to 0 bytes', 'a', 'malloc returns a null pointer on failure; always check it.'),
('ADV', 2, 'ADV02', 'What is wrong with:
int *f(void) { int x = 5; return &x; }', 'Nothing', 'It leaks memory', 'The returned pointer dangles once f returns', 'x is not initialised', 'c', 'x is automatic; its lifetime ends when f returns.'),
('ADV', 2, 'ADV02', 'Why store the result of realloc in a temporary pointer first?', 'realloc frees its argument when it fails', 'When realloc fails it returns NULL and the old block would be lost', 'realloc never returns the same address', 'The standard requires it', 'b', 'On failure the old block stays allocated; overwriting the only pointer to it leaks it.'),
('ADV', 3, 'ADV03', '#define SQUARE(x) x * x
What is SQUARE(1 + 2)?', '9', '5', '7', '3', 'b', 'It expands to 1 + 2 * 1 + 2, which is 5.'),
('ADV', 3, 'ADV03', 'What does static mean on a function defined at file scope?', 'It keeps its value between calls', 'It has internal linkage', 'It is always inlined', 'It runs before main', 'b', 'A static function is visible only in its own source file.'),
('ADV', 3, 'ADV03', 'What does an include guard prevent?', 'Linking an object file twice', 'The same header being processed twice in one source file', 'Recursive functions', 'Macro expansion', 'b', 'The second inclusion finds the guard macro defined and skips the contents.');

INSERT INTO Questions (testCat, testNumber, catId, question, optionA, optionB, optionC, optionD, answer, explanation) VALUES
('BEG', 1, 'BAS01', 'Which format specifier prints a value of type size_t?', '%d', '%zu', '%lu', '%p', 'b', 'z is the length modifier for size_t.'),
('BEG', 1, 'BAS01', 'What is the smallest width the C standard allows for int?', '8 bits', '16 bits', '32 bits', '64 bits', 'b', 'int must hold at least -32767 to 32767.'),
('BEG', 1, 'BAS02', 'What is the value of 7 % 3?', '1', '2', '0', '2.33', 'a', '7 = 2 * 3 + 1.'),
('BEG', 1, 'BAS02', 'What is the value of 7.0 / 2?', '3', '3.5', '4', '3.0 stored as int', 'b', 'One operand is a double, so the division is done in double.'),
('BEG', 1, 'BAS03', 'int x = 10;
int *p = &x;
*p = 20;
What is x now?', '10', '20', 'The address of x', 'Undefined', 'b', 'p points to x, so *p = 20 writes to x.'),
('BEG', 2, 'BAS01', 'Which type has at least 64 bits?', 'long', 'int', 'long long', 'float', 'c', 'long long must hold at least 64 bits; long only 32.'),
('BEG', 2, 'BAS02', 'What is the value of 5 > 3?', 'true', '1', '0', '5', 'b', 'Relational operators give the int 1 or 0.'),
('BEG', 2, 'BAS02', 'int i = 5;
int j = i++;
What are i and j?', 'i = 6, j = 6', 'i = 5, j = 6', 'i = 6, j = 5', 'i = 5, j = 5', 'c', 'Postfix ++ gives the old value and then increments.'),
('BEG', 2, 'BAS03', 'What does the unary & operator give?', 'The value stored at an address', 'The address of its operand', 'A bitwise AND', 'A copy of its operand', 'b', 'Unary & takes the address of an object.'),
('BEG', 2, 'BAS03', 'char s[] = "abc";
What is sizeof s?', '3', '4', 'sizeof(char *)', '1', 'b', 'The array holds the three letters and the terminating null character.'),
('BEG', 3, 'BAS01', 'unsigned int u = 0;
u = u - 1;
What is u?', '-1', '0', 'UINT_MAX', 'Undefined', 'c', 'Unsigned arithmetic wraps around.'),
('BEG', 3, 'BAS02', 'Which of these operators has the highest precedence?', '==', '&', '&&', '||', 'a', 'Equality comes before bitwise &, which comes before && and ||.'),
('BEG', 3, 'BAS02', 'int x = 0;
if (x = 0) puts("zero");
What is printed?', 'zero', 'Nothing', 'It does not compile', '0', 'b', 'x = 0 is an assignment whose value is 0, so the condition is false.'),
('BEG', 3, 'BAS03', 'int a[5];
What is the type of a + 1?', 'int', 'int *', 'int (*)[5]', 'int [5]', 'b', 'a decays to a pointer to its first element.'),
('BEG', 3, 'BAS03', 'Which statement about arrays is true?', 'Arrays can be assigned with =', 'An array name in an expression usually becomes a pointer to its first element', 'sizeof an array always equals sizeof a pointer', 'Arrays are passed to functions by value', 'b', 'Only sizeof, unary & and string initialisers keep the array as an array.');

INSERT INTO Questions (testCat, testNumber, catId, question, optionA, optionB, optionC, optionD, answer, explanation) VALUES
('INT', 1, 'BAS02', 'for (i = 0; i < 10; i++);
printf("%d", i);
What is printed?', '0123456789', '10', '9', 'Nothing', 'b', 'The semicolon ends the loop body; printf runs once, after the loop.'),
('INT', 1, 'BAS03', 'int a[3] = {1, 2, 3};
int *p = a;
What is the value of *p++?', '1', '2', 'The address of a[1]', 'Undefined', 'a', 'Postfix ++ applies to p and gives its old value, which is then followed.'),
('INT', 1, 'ADV01', 'What does const int *p declare?', 'A const pointer to int', 'A pointer to const int', 'A const int', 'A pointer that must be initialised', 'b', 'const applies to the int; p itself may change.'),
('INT', 1, 'ADV02', 'What is the initial value of a global int that has no initialiser?', 'Indeterminate', '0', '-1', 'Whatever was on the stack', 'b', 'Objects with static storage duration start at zero.'),
('INT', 1, 'ADV03', '#define MAX(a, b) ((a) > (b) ? (a) : (b))
Why is MAX(i++, j) risky?', 'The ?: operator is not allowed in macros', 'i may be incremented twice', 'It does not compile', 'It always gives j', 'b', 'The argument text i++ appears twice in the expansion.'),
('INT', 2, 'BAS01', 'char c = ''A'' + 1;
With ASCII, what does printf("%c", c) print?', 'A', 'B', '66', 'A1', 'b', 'Characters are small integers; 65 + 1 is the code of B.'),
('INT', 2, 'BAS02', 'What is the value of 1 << 4?', '4', '5', '16', '8', 'c', 'Shifting left by 4 multiplies by 2 to the power 4.'),
('INT', 2, 'ADV01', 'typedef int *pint;
pint c, d;
What are the types of c and d?', 'int * and int', 'Both int *', 'Both int', 'int and int *', 'b', 'A typedef names the whole type, unlike a macro.'),
('INT', 2, 'ADV02', 'After free(p), what is true of p?', 'It is set to NULL', 'It still holds the old address, which must not be used', 'It points to a new block', 'It is freed again at exit', 'b', 'free does not change p; using it afterwards is undefined behaviour.'),
('INT', 2, 'ADV03', 'What does extern int n; at file scope do?', 'Defines n and sets it to 0', 'Declares n, which is defined elsewhere', 'Gives n internal linkage', 'Makes n read-only', 'b', 'extern declares without defining.'),
('INT', 3, 'BAS02', 'What is the value of the expression (3, 4)?', '3', '4', '7', 'It does not compile', 'b', 'The comma operator evaluates both and gives the right operand.'),
('INT', 3, 'BAS03', 'char *s = "hello";
What happens on s[0] = ''H'';?', 's becomes Hello', 'Undefined behaviour', 'A compile error', 'The literal is copied first', 'b', 'String literals must not be modified.'),
('INT', 3, 'ADV01', 'What is p in: char *(*p)[5];', 'An array of 5 pointers to char', 'A pointer to an array of 5 pointers to char', 'A pointer to a function returning char *', 'An array of 5 pointers to pointers to char', 'b', 'p is a pointer, to an array of 5, of pointers to char.'),
('INT', 3, 'ADV02', 'Which call allocates zero-filled memory for n ints?', 'malloc(n)', 'calloc(n, sizeof(int))', 'realloc(NULL, n)', 'free(n)', 'b', 'calloc sets every byte of the block to zero.'),
('INT', 3, 'ADV03', 'Which preprocessor operator turns a macro argument into a string literal?', '##', '#', 'defined', '@', 'b', '# stringizes an argument; ## pastes tokens.');

INSERT INTO Questions (testCat, testNumber, catId, question, optionA, optionB, optionC, optionD, answer, explanation) VALUES
('EXP', 1, 'ADV01', 'Which declares signal as a function taking an int and a pointer to a function (int) returning void, and returning such a pointer?', 'void (*signal(int, void (*)(int)))(int);', 'void *signal(int, void (*)(int));', 'void (*signal)(int, void (*)(int));', 'void signal(int, void (*)(int))(int);', 'a', 'signal(...) is applied first, then *, then the outer (int) with void.'),
('EXP', 1, 'ADV02', 'int *p = malloc(10 * sizeof *p);
p++;
free(p);
What is the result?', 'The 10 ints are freed', 'Undefined behaviour', 'Only the first int leaks', 'free ignores the call', 'b', 'free must get exactly the pointer that malloc returned.'),
('EXP', 1, 'ADV03', 'Two source files each define int count = 0; at file scope. What happens when they are linked together?', 'They share one variable', 'Undefined behaviour; linkers usually report a multiple definition', 'The second definition is ignored', 'Each file gets its own copy', 'b', 'An external name may have only one definition in the program.'),
('EXP', 1, 'BAS01', 'unsigned char a = 200, b = 100;
unsigned char c = a + b;
What is c?', '300', '44', '255', 'Undefined', 'b', 'The int 300 is converted to unsigned char modulo 256.'),
('EXP', 1, 'ADV01', 'const int n = 10;
int a[n];
at file scope is:', 'Valid C', 'Not valid: n is not a constant expression', 'Valid only in C99', 'The same as int a[10]', 'b', 'A const object is read-only, not a constant expression, and file-scope arrays need one.'),
('EXP', 2, 'ADV02', 'On a platform where int has 4 bytes and 4-byte alignment, what is sizeof(struct s) for struct s { char c; int i; };?', '5', '8', '4', '6', 'b', 'Three padding bytes follow c so that i is aligned.'),
('EXP', 2, 'ADV01', 'What does int (*a)[10]; declare?', 'An array of 10 pointers to int', 'A pointer to an array of 10 int', 'A function returning int', 'A pointer to int', 'b', 'The parentheses make a a pointer first.'),
('EXP', 2, 'ADV03', '#define CAT(a, b) a ## b
What does CAT(x, 1) expand to?', 'x 1', 'x1', '"x1"', 'x##1', 'b', '## pastes the two tokens into one.'),
('EXP', 2, 'BAS02', 'int i = 1;
i = i++ + 1;
What is i afterwards?', '2', '3', 'Undefined behaviour', '1', 'c', 'i is modified twice with no sequence point in between.'),
('EXP', 2, 'ADV02', 'In a function: static int calls = 0; calls++;
How often is calls set to 0?', 'On every call', 'Once, before the program starts', 'Never: its value is indeterminate', 'Whenever the function returns', 'b', 'A static local is initialised once and keeps its value between calls.'),
('EXP', 3, 'ADV01', 'When is volatile needed?', 'For every loop counter', 'For an object changed by a signal handler or by hardware', 'For every global', 'For const objects', 'b', 'volatile makes every access really happen; it does not make access atomic.'),
('EXP', 3, 'ADV02', 'What does free(NULL) do?', 'It crashes', 'Nothing', 'Undefined behaviour', 'It frees the last block allocated', 'b', 'The standard says free of a null pointer does nothing.'),
('EXP', 3, 'ADV03', 'Which include guard name is reserved and should not be used?', 'LIST_H', '_LIST_H', 'LIST_H_INCLUDED', 'MYLIB_LIST_H', 'b', 'Names that begin with an underscore and a capital letter are reserved.'),
('EXP', 3, 'BAS03', 'int a[5];
Which expression has the type int (*)[5]?', 'a', '&a', '&a[0]', '*a', 'b', 'Unary & keeps the array as an array, giving a pointer to the whole array.'),
('EXP', 3, 'BAS01', 'What is the type of the character constant ''a'' in C?', 'char', 'int', 'unsigned char', 'wchar_t', 'b', 'In C, unlike C++, a character constant has type int.');

-- Sample programs. 1 title, 2 C source (ProgramListFragment.fillLists).
CREATE TABLE programs (
    programId INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    source TEXT NOT NULL
);
INSERT INTO programs VALUES (1, 'Reverse a string in place', '#include <stdio.h>
#include <string.h>

void reverse(char *s)
{
    size_t n = strlen(s);
    if (n < 2)
        return;
    for (size_t i = 0, j = n - 1; i < j; i++, j--) {
        char t = s[i];
        s[i] = s[j];
        s[j] = t;
    }
}

int main(void)
{
    char s[] = "expert";
    reverse(s);
    printf("%s\n", s);   /* trepxe */
    return 0;
}');
INSERT INTO programs VALUES (2, 'Count the set bits of an unsigned int', '#include <stdio.h>

int count_bits(unsigned int x)
{
    int n = 0;
    while (x != 0) {
        x &= x - 1;   /* clears the lowest set bit */
        n++;
    }
    return n;
}

int main(void)
{
    printf("%d\n", count_bits(0xF0u));   /* 4 */
    return 0;
}');
INSERT INTO programs VALUES (3, 'A linked list: push, print and free', '#include <stdio.h>
#include <stdlib.h>

struct node {
    int value;
    struct node *next;
};

int push(struct node **head, int value)
{
    struct node *n = malloc(sizeof *n);
    if (n == NULL)
        return -1;
    n->value = value;
    n->next = *head;
    *head = n;
    return 0;
}

int main(void)
{
    struct node *head = NULL;
    for (int i = 1; i <= 3; i++)
        push(&head, i);
    for (struct node *p = head; p != NULL; p = p->next)
        printf("%d\n", p->value);   /* 3 2 1 */
    while (head != NULL) {
        struct node *next = head->next;
        free(head);
        head = next;
    }
    return 0;
}');
INSERT INTO programs VALUES (4, 'Sort an array with qsort', '#include <stdio.h>
#include <stdlib.h>

static int cmp_int(const void *a, const void *b)
{
    int x = *(const int *)a;
    int y = *(const int *)b;
    return (x > y) - (x < y);
}

int main(void)
{
    int a[] = {5, 2, 9, 1, 7};
    size_t n = sizeof a / sizeof a[0];
    qsort(a, n, sizeof a[0], cmp_int);
    for (size_t i = 0; i < n; i++)
        printf("%d ", a[i]);
    printf("\n");
    return 0;
}');

-- Interview questions. 0 id, 1 question, 2 answer, 3 level "S" or "E" (Question.level, InterviewActivity).
CREATE TABLE interview (
    id INTEGER PRIMARY KEY,
    question TEXT NOT NULL,
    answer TEXT NOT NULL,
    type TEXT NOT NULL
);
INSERT INTO interview VALUES (1, 'What is the difference between a declaration and a definition?', 'A declaration tells the compiler the name and type of something. A definition also creates it: it reserves storage for an object or gives the body of a function. A name may be declared many times but defined only once.', 'S');
INSERT INTO interview VALUES (2, 'What does the static keyword mean in C?', 'At file scope it gives a function or variable internal linkage, so it is visible only in that source file. Inside a function it gives a local variable static storage duration, so it keeps its value between calls.', 'S');
INSERT INTO interview VALUES (3, 'What is the difference between malloc and calloc?', 'malloc(size) allocates size bytes that are not initialised. calloc(n, size) allocates room for n objects of size bytes each and sets every byte to zero. Both return NULL when they fail.', 'S');
INSERT INTO interview VALUES (4, 'What is a dangling pointer?', 'A pointer that still holds the address of an object whose lifetime has ended, for example after free, or after the function that owned a local variable has returned. Using it is undefined behaviour; set pointers to NULL after free.', 'S');
INSERT INTO interview VALUES (5, 'Why should gets never be used?', 'gets cannot know the size of the buffer, so a long input line overflows it. It was removed in C11. Use fgets(buf, sizeof buf, stdin) instead.', 'S');
INSERT INTO interview VALUES (6, 'Why can i = i++ + 1; give different results on different compilers?', 'i is modified twice with no sequence point between the two changes, which is undefined behaviour. The standard puts no requirement at all on the result.', 'E');
INSERT INTO interview VALUES (7, 'When is an array not converted to a pointer to its first element?', 'When it is the operand of sizeof or of unary &, or when it is a string literal that initialises a char array. In every other expression it becomes a pointer to its first element.', 'E');
INSERT INTO interview VALUES (8, 'What is the difference between const int *p and int *const p?', 'const int *p is a pointer to const int: p may change, but *p may not be written through it. int *const p is a const pointer to int: *p may be written, but p cannot change after it is initialised.', 'E');
INSERT INTO interview VALUES (9, 'What does volatile tell the compiler?', 'That the object may change in ways the compiler cannot see, such as a hardware register or a flag set by a signal handler, so every read and write must really take place. It does not make access atomic or thread-safe.', 'E');
INSERT INTO interview VALUES (10, 'Why does struct { char c; int i; } usually take 8 bytes and not 5?', 'The compiler adds padding so that i sits at an address that suits its alignment, usually a multiple of 4: three bytes follow c. Ordering members from largest to smallest reduces padding.', 'E');

COMMIT;
