-- The database asset aiCurrency.db that DBOpenHelper copies on first start; the build makes it
-- with sqlite3. The tables follow Data/Tables.java: exchange_rates and rates_dynamics keep the
-- column order their *_INDEX constants read. Currency ids are the ISO 4217 numeric codes; names
-- and countries come from the JDK's currency and locale data.
CREATE TABLE currencies (
    currencyId INTEGER PRIMARY KEY,
    currencyAbbr TEXT NOT NULL,
    currencyName TEXT NOT NULL,
    currencyCountry TEXT NOT NULL,
    currencyIsDefault INTEGER NOT NULL DEFAULT 0,
    currencyIsActive INTEGER NOT NULL DEFAULT 1);
CREATE TABLE exchange_rates (
    ID INTEGER PRIMARY KEY,
    ExchangeDate TEXT,
    FromCurrencyID INTEGER,
    ToCurrencyID INTEGER,
    Rate REAL);
CREATE TABLE rates_dynamics (
    Name TEXT,
    change REAL);
CREATE TABLE chart_rates (
    ExchangeDate TEXT,
    Currency TEXT,
    Rate REAL);
BEGIN TRANSACTION;
INSERT INTO currencies VALUES (784, 'AED', 'United Arab Emirates Dirham', 'United Arab Emirates', 0, 1);
INSERT INTO currencies VALUES (8, 'ALL', 'Albanian Lek', 'Albania', 0, 1);
INSERT INTO currencies VALUES (532, 'ANG', 'Netherlands Antillean Guilder', '', 0, 1);
INSERT INTO currencies VALUES (973, 'AOA', 'Angolan Kwanza', 'Angola', 0, 1);
INSERT INTO currencies VALUES (32, 'ARS', 'Argentine Peso', 'Argentina', 0, 1);
INSERT INTO currencies VALUES (36, 'AUD', 'Australian Dollar', 'Australia, Christmas Island, Cocos (Keeling) Islands, Heard & McDonald Islands, Kiribati, Nauru, Norfolk Island, Tuvalu', 0, 1);
INSERT INTO currencies VALUES (533, 'AWG', 'Aruban Florin', 'Aruba', 0, 1);
INSERT INTO currencies VALUES (977, 'BAM', 'Bosnia-Herzegovina Convertible Mark', 'Bosnia & Herzegovina', 0, 1);
INSERT INTO currencies VALUES (52, 'BBD', 'Barbadian Dollar', 'Barbados', 0, 1);
INSERT INTO currencies VALUES (50, 'BDT', 'Bangladeshi Taka', 'Bangladesh', 0, 1);
INSERT INTO currencies VALUES (100, 'BGL', 'Bulgarian Hard Lev', '', 0, 1);
INSERT INTO currencies VALUES (975, 'BGN', 'Bulgarian Lev', 'Bulgaria', 0, 1);
INSERT INTO currencies VALUES (48, 'BHD', 'Bahraini Dinar', 'Bahrain', 0, 1);
INSERT INTO currencies VALUES (108, 'BIF', 'Burundian Franc', 'Burundi', 0, 1);
INSERT INTO currencies VALUES (60, 'BMD', 'Bermudan Dollar', 'Bermuda', 0, 1);
INSERT INTO currencies VALUES (96, 'BND', 'Brunei Dollar', 'Brunei', 0, 1);
INSERT INTO currencies VALUES (68, 'BOB', 'Bolivian Boliviano', 'Bolivia', 0, 1);
INSERT INTO currencies VALUES (986, 'BRL', 'Brazilian Real', 'Brazil', 0, 1);
INSERT INTO currencies VALUES (44, 'BSD', 'Bahamian Dollar', 'Bahamas', 0, 1);
INSERT INTO currencies VALUES (64, 'BTN', 'Bhutanese Ngultrum', 'Bhutan', 0, 1);
INSERT INTO currencies VALUES (72, 'BWP', 'Botswanan Pula', 'Botswana', 0, 1);
INSERT INTO currencies VALUES (974, 'BYR', 'Belarusian Ruble (2000–2016)', '', 0, 1);
INSERT INTO currencies VALUES (84, 'BZD', 'Belize Dollar', 'Belize', 0, 1);
INSERT INTO currencies VALUES (124, 'CAD', 'Canadian Dollar', 'Canada', 0, 1);
INSERT INTO currencies VALUES (976, 'CDF', 'Congolese Franc', 'Congo - Kinshasa', 0, 1);
INSERT INTO currencies VALUES (756, 'CHF', 'Swiss Franc', 'Liechtenstein, Switzerland', 0, 1);
INSERT INTO currencies VALUES (152, 'CLP', 'Chilean Peso', 'Chile', 0, 1);
INSERT INTO currencies VALUES (156, 'CNY', 'Chinese Yuan', 'China', 1, 1);
INSERT INTO currencies VALUES (170, 'COP', 'Colombian Peso', 'Colombia', 0, 1);
INSERT INTO currencies VALUES (188, 'CRC', 'Costa Rican Colón', 'Costa Rica', 0, 1);
INSERT INTO currencies VALUES (192, 'CUP', 'Cuban Peso', 'Cuba', 0, 1);
INSERT INTO currencies VALUES (196, 'CYP', 'Cypriot Pound', '', 0, 1);
INSERT INTO currencies VALUES (203, 'CZK', 'Czech Koruna', 'Czechia', 0, 1);
INSERT INTO currencies VALUES (208, 'DKK', 'Danish Krone', 'Denmark, Faroe Islands, Greenland', 0, 1);
INSERT INTO currencies VALUES (214, 'DOP', 'Dominican Peso', 'Dominican Republic', 0, 1);
INSERT INTO currencies VALUES (12, 'DZD', 'Algerian Dinar', 'Algeria', 0, 1);
INSERT INTO currencies VALUES (233, 'EEK', 'Estonian Kroon', '', 0, 1);
INSERT INTO currencies VALUES (818, 'EGP', 'Egyptian Pound', 'Egypt', 0, 1);
INSERT INTO currencies VALUES (230, 'ETB', 'Ethiopian Birr', 'Ethiopia', 0, 1);
INSERT INTO currencies VALUES (978, 'EUR', 'Euro', 'Andorra, Austria, Belgium, Croatia, Cyprus, Estonia, Finland, France, French Guiana, French Southern Territories, Germany, Greece, Guadeloupe, Ireland, Italy, Latvia, Lithuania, Luxembourg, Malta, Martinique, Mayotte, Monaco, Montenegro, Netherlands, Portugal, Réunion, San Marino, Slovakia, Slovenia, Spain, St. Barthélemy, St. Martin, St. Pierre & Miquelon, Vatican City, Åland Islands', 1, 1);
INSERT INTO currencies VALUES (242, 'FJD', 'Fijian Dollar', 'Fiji', 0, 1);
INSERT INTO currencies VALUES (826, 'GBP', 'British Pound', 'Guernsey, Isle of Man, Jersey, South Georgia & South Sandwich Islands, United Kingdom', 0, 1);
INSERT INTO currencies VALUES (981, 'GEL', 'Georgian Lari', 'Georgia', 0, 1);
INSERT INTO currencies VALUES (288, 'GHC', 'Ghanaian Cedi (1979–2007)', '', 0, 1);
INSERT INTO currencies VALUES (270, 'GMD', 'Gambian Dalasi', 'Gambia', 0, 1);
INSERT INTO currencies VALUES (324, 'GNF', 'Guinean Franc', 'Guinea', 0, 1);
INSERT INTO currencies VALUES (320, 'GTQ', 'Guatemalan Quetzal', 'Guatemala', 0, 1);
INSERT INTO currencies VALUES (344, 'HKD', 'Hong Kong Dollar', 'Hong Kong SAR China', 0, 1);
INSERT INTO currencies VALUES (340, 'HNL', 'Honduran Lempira', 'Honduras', 0, 1);
INSERT INTO currencies VALUES (191, 'HRK', 'Croatian Kuna', '', 0, 1);
INSERT INTO currencies VALUES (332, 'HTG', 'Haitian Gourde', 'Haiti', 0, 1);
INSERT INTO currencies VALUES (348, 'HUF', 'Hungarian Forint', 'Hungary', 0, 1);
INSERT INTO currencies VALUES (360, 'IDR', 'Indonesian Rupiah', 'Indonesia', 0, 1);
INSERT INTO currencies VALUES (376, 'ILS', 'Israeli New Shekel', 'Israel, Palestinian Territories', 0, 1);
INSERT INTO currencies VALUES (356, 'INR', 'Indian Rupee', 'India', 0, 1);
INSERT INTO currencies VALUES (368, 'IQD', 'Iraqi Dinar', 'Iraq', 0, 1);
INSERT INTO currencies VALUES (364, 'IRR', 'Iranian Rial', 'Iran', 0, 1);
INSERT INTO currencies VALUES (352, 'ISK', 'Icelandic Króna', 'Iceland', 0, 1);
INSERT INTO currencies VALUES (388, 'JMD', 'Jamaican Dollar', 'Jamaica', 0, 1);
INSERT INTO currencies VALUES (400, 'JOD', 'Jordanian Dinar', 'Jordan', 0, 1);
INSERT INTO currencies VALUES (392, 'JPY', 'Japanese Yen', 'Japan', 1, 1);
INSERT INTO currencies VALUES (404, 'KES', 'Kenyan Shilling', 'Kenya', 0, 1);
INSERT INTO currencies VALUES (417, 'KGS', 'Kyrgystani Som', 'Kyrgyzstan', 0, 1);
INSERT INTO currencies VALUES (174, 'KMF', 'Comorian Franc', 'Comoros', 0, 1);
INSERT INTO currencies VALUES (410, 'KRW', 'South Korean Won', 'South Korea', 0, 1);
INSERT INTO currencies VALUES (414, 'KWD', 'Kuwaiti Dinar', 'Kuwait', 0, 1);
INSERT INTO currencies VALUES (136, 'KYD', 'Cayman Islands Dollar', 'Cayman Islands', 0, 1);
INSERT INTO currencies VALUES (398, 'KZT', 'Kazakhstani Tenge', 'Kazakhstan', 0, 1);
INSERT INTO currencies VALUES (422, 'LBP', 'Lebanese Pound', 'Lebanon', 0, 1);
INSERT INTO currencies VALUES (144, 'LKR', 'Sri Lankan Rupee', 'Sri Lanka', 0, 1);
INSERT INTO currencies VALUES (426, 'LSL', 'Lesotho Loti', 'Lesotho', 0, 1);
INSERT INTO currencies VALUES (440, 'LTL', 'Lithuanian Litas', '', 0, 1);
INSERT INTO currencies VALUES (428, 'LVL', 'Latvian Lats', '', 0, 1);
INSERT INTO currencies VALUES (504, 'MAD', 'Moroccan Dirham', 'Morocco, Western Sahara', 0, 1);
INSERT INTO currencies VALUES (498, 'MDL', 'Moldovan Leu', 'Moldova', 0, 1);
INSERT INTO currencies VALUES (969, 'MGA', 'Malagasy Ariary', 'Madagascar', 0, 1);
INSERT INTO currencies VALUES (807, 'MKD', 'Macedonian Denar', 'North Macedonia', 0, 1);
INSERT INTO currencies VALUES (496, 'MNT', 'Mongolian Tugrik', 'Mongolia', 0, 1);
INSERT INTO currencies VALUES (446, 'MOP', 'Macanese Pataca', 'Macao SAR China', 0, 1);
INSERT INTO currencies VALUES (478, 'MRO', 'Mauritanian Ouguiya (1973–2017)', '', 0, 1);
INSERT INTO currencies VALUES (470, 'MTL', 'Maltese Lira', '', 0, 1);
INSERT INTO currencies VALUES (480, 'MUR', 'Mauritian Rupee', 'Mauritius', 0, 1);
INSERT INTO currencies VALUES (462, 'MVR', 'Maldivian Rufiyaa', 'Maldives', 0, 1);
INSERT INTO currencies VALUES (454, 'MWK', 'Malawian Kwacha', 'Malawi', 0, 1);
INSERT INTO currencies VALUES (484, 'MXN', 'Mexican Peso', 'Mexico', 0, 1);
INSERT INTO currencies VALUES (458, 'MYR', 'Malaysian Ringgit', 'Malaysia', 0, 1);
INSERT INTO currencies VALUES (943, 'MZN', 'Mozambican Metical', 'Mozambique', 0, 1);
INSERT INTO currencies VALUES (516, 'NAD', 'Namibian Dollar', 'Namibia', 0, 1);
INSERT INTO currencies VALUES (566, 'NGN', 'Nigerian Naira', 'Nigeria', 0, 1);
INSERT INTO currencies VALUES (558, 'NIO', 'Nicaraguan Córdoba', 'Nicaragua', 0, 1);
INSERT INTO currencies VALUES (578, 'NOK', 'Norwegian Krone', 'Bouvet Island, Norway, Svalbard & Jan Mayen', 0, 1);
INSERT INTO currencies VALUES (524, 'NPR', 'Nepalese Rupee', 'Nepal', 0, 1);
INSERT INTO currencies VALUES (554, 'NZD', 'New Zealand Dollar', 'Cook Islands, New Zealand, Niue, Pitcairn Islands, Tokelau', 0, 1);
INSERT INTO currencies VALUES (512, 'OMR', 'Omani Rial', 'Oman', 0, 1);
INSERT INTO currencies VALUES (590, 'PAB', 'Panamanian Balboa', 'Panama', 0, 1);
INSERT INTO currencies VALUES (604, 'PEN', 'Peruvian Sol', 'Peru', 0, 1);
INSERT INTO currencies VALUES (598, 'PGK', 'Papua New Guinean Kina', 'Papua New Guinea', 0, 1);
INSERT INTO currencies VALUES (608, 'PHP', 'Philippine Piso', 'Philippines', 0, 1);
INSERT INTO currencies VALUES (586, 'PKR', 'Pakistani Rupee', 'Pakistan', 0, 1);
INSERT INTO currencies VALUES (985, 'PLN', 'Polish Zloty', 'Poland', 0, 1);
INSERT INTO currencies VALUES (600, 'PYG', 'Paraguayan Guarani', 'Paraguay', 0, 1);
INSERT INTO currencies VALUES (634, 'QAR', 'Qatari Rial', 'Qatar', 0, 1);
INSERT INTO currencies VALUES (642, 'ROL', 'Romanian Leu (1952–2006)', '', 0, 1);
INSERT INTO currencies VALUES (946, 'RON', 'Romanian Leu', 'Romania', 0, 1);
INSERT INTO currencies VALUES (643, 'RUB', 'Russian Ruble', 'Russia', 0, 1);
INSERT INTO currencies VALUES (646, 'RWF', 'Rwandan Franc', 'Rwanda', 0, 1);
INSERT INTO currencies VALUES (682, 'SAR', 'Saudi Riyal', 'Saudi Arabia', 0, 1);
INSERT INTO currencies VALUES (90, 'SBD', 'Solomon Islands Dollar', 'Solomon Islands', 0, 1);
INSERT INTO currencies VALUES (690, 'SCR', 'Seychellois Rupee', 'Seychelles', 0, 1);
INSERT INTO currencies VALUES (736, 'SDD', 'Sudanese Dinar (1992–2007)', '', 0, 1);
INSERT INTO currencies VALUES (752, 'SEK', 'Swedish Krona', 'Sweden', 0, 1);
INSERT INTO currencies VALUES (702, 'SGD', 'Singapore Dollar', 'Singapore', 0, 1);
INSERT INTO currencies VALUES (705, 'SIT', 'Slovenian Tolar', '', 0, 1);
INSERT INTO currencies VALUES (703, 'SKK', 'Slovak Koruna', '', 0, 1);
INSERT INTO currencies VALUES (694, 'SLL', 'Sierra Leonean Leone', '', 0, 1);
INSERT INTO currencies VALUES (678, 'STD', 'São Tomé & Príncipe Dobra (1977–2017)', '', 0, 1);
INSERT INTO currencies VALUES (222, 'SVC', 'Salvadoran Colón', 'El Salvador', 0, 1);
INSERT INTO currencies VALUES (748, 'SZL', 'Swazi Lilangeni', 'Eswatini', 0, 1);
INSERT INTO currencies VALUES (764, 'THB', 'Thai Baht', 'Thailand', 0, 1);
INSERT INTO currencies VALUES (788, 'TND', 'Tunisian Dinar', 'Tunisia', 0, 1);
INSERT INTO currencies VALUES (776, 'TOP', 'Tongan Paʻanga', 'Tonga', 0, 1);
INSERT INTO currencies VALUES (949, 'TRY', 'Turkish Lira', 'Turkey', 0, 1);
INSERT INTO currencies VALUES (780, 'TTD', 'Trinidad & Tobago Dollar', 'Trinidad & Tobago', 0, 1);
INSERT INTO currencies VALUES (901, 'TWD', 'New Taiwan Dollar', 'Taiwan', 0, 1);
INSERT INTO currencies VALUES (834, 'TZS', 'Tanzanian Shilling', 'Tanzania', 0, 1);
INSERT INTO currencies VALUES (980, 'UAH', 'Ukrainian Hryvnia', 'Ukraine', 0, 1);
INSERT INTO currencies VALUES (800, 'UGX', 'Ugandan Shilling', 'Uganda', 0, 1);
INSERT INTO currencies VALUES (840, 'USD', 'US Dollar', 'American Samoa, British Indian Ocean Territory, British Virgin Islands, Caribbean Netherlands, Ecuador, Guam, Marshall Islands, Micronesia, Northern Mariana Islands, Palau, Puerto Rico, Timor-Leste, Turks & Caicos Islands, U.S. Outlying Islands, U.S. Virgin Islands, United States', 1, 1);
INSERT INTO currencies VALUES (858, 'UYU', 'Uruguayan Peso', 'Uruguay', 0, 1);
INSERT INTO currencies VALUES (860, 'UZS', 'Uzbekistani Som', 'Uzbekistan', 0, 1);
INSERT INTO currencies VALUES (862, 'VEB', 'Venezuelan Bolívar (1871–2008)', '', 0, 1);
INSERT INTO currencies VALUES (704, 'VND', 'Vietnamese Dong', 'Vietnam', 0, 1);
INSERT INTO currencies VALUES (548, 'VUV', 'Vanuatu Vatu', 'Vanuatu', 0, 1);
INSERT INTO currencies VALUES (882, 'WST', 'Samoan Tala', 'Samoa', 0, 1);
INSERT INTO currencies VALUES (886, 'YER', 'Yemeni Rial', 'Yemen', 0, 1);
INSERT INTO currencies VALUES (710, 'ZAR', 'South African Rand', 'South Africa', 0, 1);
INSERT INTO currencies VALUES (894, 'ZMK', 'Zambian Kwacha (1968–2012)', '', 0, 1);
INSERT INTO currencies VALUES (716, 'ZWD', 'Zimbabwean Dollar (1980–2008)', '', 0, 1);
INSERT INTO currencies VALUES (942, 'ZWN', 'ZWN', '', 0, 1);
COMMIT;
